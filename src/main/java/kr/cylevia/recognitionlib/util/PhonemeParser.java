package kr.cylevia.recognitionlib.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits text into its phonemes, one list per character. A Hangul syllable gives the code points
 * of its initial consonant (U+1100...), vowel (U+1161...) and, when it has one, final consonant
 * (U+11A8...), so "가" gives [0x1100, 0x1161] and "각" [0x1100, 0x1161, 0x11A8]. Any other
 * character gives itself alone.
 */
public class PhonemeParser {
    private static final int FIRST_SYLLABLE = 0xAC00;
    private static final int LAST_SYLLABLE = 0xD7A3;
    private static final int FIRST_INITIAL = 0x1100;
    private static final int FIRST_VOWEL = 0x1161;
    private static final int NO_FINAL = 0x11A7;
    private static final int VOWELS = 21;
    private static final int FINALS = 28;

    private final List<List<Integer>> phonemes = new ArrayList<List<Integer>>();

    public PhonemeParser(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            List<Integer> syllable = new ArrayList<Integer>(3);
            if (c >= FIRST_SYLLABLE && c <= LAST_SYLLABLE) {
                int index = c - FIRST_SYLLABLE;
                syllable.add(FIRST_INITIAL + index / (VOWELS * FINALS));
                syllable.add(FIRST_VOWEL + (index % (VOWELS * FINALS)) / FINALS);
                if (index % FINALS != 0) syllable.add(NO_FINAL + index % FINALS);
            } else {
                syllable.add((int) c);
            }
            phonemes.add(syllable);
        }
    }

    public List<List<Integer>> getPhonemes() { return phonemes; }
}
