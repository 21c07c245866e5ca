package unnamed;

import kr.cylevia.recognitionlib.google.TextCorrection;

/**
 * The expected width of a text in ems: the sum of its characters' width ratios. A box width
 * divided by it gives the box's em, which ratioOf turns into the width of a space or of a normal
 * character.
 */
public class TextMetrics {
    /**
     * Indexed by WidthType ordinal: full, wide, normal, narrow, space.
     */
    private static final double[] widthRatios = new double[] { 1.0, 0.7, 0.5, 0.3, 0.25 };

    private double ratio = 0;

    public TextMetrics(String text) {
        for (int i = 0; i < text.length(); i++) {
            ratio += ratioOf(widthTypeOf(text.charAt(i)));
        }
    }

    public double getRatio() { return ratio; }

    public static double ratioOf(TextCorrection.WidthType type) { return widthRatios[type.ordinal()]; }

    private static TextCorrection.WidthType widthTypeOf(char c) {
        // Hangul syllables and jamo, CJK ideographs and full-width forms take a whole em.
        if ((c >= 0x1100 && c <= 0x11FF) || (c >= 0x3000 && c <= 0x9FFF)
                || (c >= 0xAC00 && c <= 0xD7A3) || (c >= 0xFF00 && c <= 0xFFEF)) return TextCorrection.WidthType.full;
        if (Character.isWhitespace(c)) return TextCorrection.WidthType.space;
        if ("ijlft1!|.,:;'`\"()[]{}-".indexOf(c) >= 0) return TextCorrection.WidthType.narrow;
        if ((c >= 'A' && c <= 'Z') || c == 'm' || c == 'w') return TextCorrection.WidthType.wide;
        return TextCorrection.WidthType.normal;
    }
}
