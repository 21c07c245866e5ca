package kr.cylevia.documentrecognition_en_pro.util;

/**
 * Builds the search condition on the content column. A Korean initial consonant (ㄱ, ㄴ, ...) in
 * the query matches any syllable that starts with it, every other character matches itself, and
 * the whole query may stand anywhere in the content: "ㅎㄱ" finds "한국", "abc" finds "xabcx".
 * The text goes into the condition as a quoted SQLite GLOB literal.
 */
public class ChoSearchQuery {

    private static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
    private static final int FIRST_SYLLABLE = 0xAC00;
    private static final int SYLLABLES_PER_INITIAL = 21 * 28;

    public static String makeQuery(String query) {
        StringBuilder pattern = new StringBuilder("*");
        for (int i = 0; i < query.length(); i++) {
            char c = query.charAt(i);
            int initial = INITIALS.indexOf(c);
            if (initial >= 0) {
                char first = (char) (FIRST_SYLLABLE + initial * SYLLABLES_PER_INITIAL);
                char last = (char) (first + SYLLABLES_PER_INITIAL - 1);
                pattern.append('[').append(c).append(first).append('-').append(last).append(']');
            } else if (c == '*' || c == '?' || c == '[') {
                pattern.append('[').append(c).append(']');
            } else if (c == '\'') {
                pattern.append("''");
            } else {
                pattern.append(c);
            }
        }
        pattern.append('*');
        return "content GLOB '" + pattern + "'";
    }
}
