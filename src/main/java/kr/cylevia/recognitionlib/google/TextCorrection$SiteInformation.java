package kr.cylevia.recognitionlib.google;

/**
 * The result of comparing two words. relation is always set, ignoreAngleRelation only on the
 * tiny-mark path and ignoreHeightRelation only on the final path. distance stays null when the
 * pair is dropped early for its angle.
 */
public class TextCorrection$SiteInformation {
  TextCorrection$SiteRelation relation;
  TextCorrection$SiteRelation ignoreAngleRelation = null;
  TextCorrection$SiteRelation ignoreHeightRelation = null;
  /**
   * Holds the result of the similar-height check.
   */
  boolean sequentialHeight;
  Double distance = null;
  TextCorrection$SiteInformation(TextCorrection$SiteRelation relation, boolean sequential) {
    this.relation = relation;
    this.sequentialHeight = sequential;
  }
  void setRelation(TextCorrection$SiteRelation relation) { this.relation = relation; }
  void setIgnoreAngleRelation(TextCorrection$SiteRelation relation) { this.ignoreAngleRelation = relation; }
  void setIgnoreHeightRelation(TextCorrection$SiteRelation relation) { this.ignoreHeightRelation = relation; }
  void setDistance(Double distance) { this.distance = distance; }
  public TextCorrection$SiteRelation getRelation() { return relation; }
  public TextCorrection$SiteRelation getIgnoreAngle() { return ignoreAngleRelation; }
  public TextCorrection$SiteRelation getIgnoreHeight() { return ignoreHeightRelation; }
  public boolean isSequentialHeight() { return sequentialHeight; }
  public Double getDistance() { return distance; }
}
