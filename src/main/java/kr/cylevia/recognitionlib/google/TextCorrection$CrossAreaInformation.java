package kr.cylevia.recognitionlib.google;

/**
 * How two word boxes overlap. ratio is the covered part's share of the first box, targetRatio its
 * share of the second (target) box.
 */
public class TextCorrection$CrossAreaInformation {
  TextCorrection$CrossAreaRelation relation;
  TextCorrection$CrossingRatioRelation ratioRelation;
  double ratio;
  double targetRatio;
  /**
   * Two equal boxes: each includes the other whole.
   */
  TextCorrection$CrossAreaInformation() {
    this(TextCorrection$CrossAreaRelation.include, TextCorrection$CrossingRatioRelation.same, 1, 1);
  }
  TextCorrection$CrossAreaInformation(TextCorrection$CrossAreaRelation relation,
                                      TextCorrection$CrossingRatioRelation ratioRelation, double ratio, double targetRatio) {
    this.relation = relation;
    this.ratioRelation = ratioRelation;
    this.ratio = ratio;
    this.targetRatio = targetRatio;
  }
}
