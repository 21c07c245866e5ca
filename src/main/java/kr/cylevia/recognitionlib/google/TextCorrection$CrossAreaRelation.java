package kr.cylevia.recognitionlib.google;

/**
 * include: one box lies inside the other; intersect: the boxes overlap in part.
 */
public enum TextCorrection$CrossAreaRelation {
  include, intersect
}
