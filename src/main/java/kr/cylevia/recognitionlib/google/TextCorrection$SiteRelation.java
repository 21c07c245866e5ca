package kr.cylevia.recognitionlib.google;

/**
 * How two words sit along the text direction, from closest to farthest: adjacent (no more than a
 * space apart), spaced (up to one normal character), near (up to three), far (on the line but
 * farther), far_off (off the line).
 */
public enum TextCorrection$SiteRelation {
  adjacent, spaced, near, far, far_off
}
