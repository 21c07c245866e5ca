package kr.cylevia.recognitionlib.google;

/**
 * The first box's area against the second (the target) box's area.
 */
public enum TextCorrection$CrossingRatioRelation {
  same, biggerThanTarget, smallerThanTarget
}
