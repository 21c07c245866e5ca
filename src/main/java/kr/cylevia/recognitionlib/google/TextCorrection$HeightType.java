package kr.cylevia.recognitionlib.google;

/**
 * Expected glyph heights from tallest to smallest. HeightInformation indexes its ratios by
 * ordinal, so this order must match them.
 */
public enum TextCorrection$HeightType {
  tall, normal, medium, small, tiny, extra_tiny
}
