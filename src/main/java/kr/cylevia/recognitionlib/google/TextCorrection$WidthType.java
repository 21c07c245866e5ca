package kr.cylevia.recognitionlib.google;

/**
 * Expected glyph widths from widest to narrowest. TextMetrics indexes its ratios by ordinal, so
 * this order must match them.
 */
public enum TextCorrection$WidthType {
  full, wide, normal, narrow, space
}
