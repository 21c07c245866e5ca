package unnamed;

import java.util.ArrayList;

import kr.cylevia.recognitionlib.google.TextCorrection$Region;
import kr.cylevia.recognitionlib.google.TextCorrection;

/**
 * One text line built by TextCorrection.sortSyllables: its words and the region around them,
 * turned to the text direction.
 */
public class WordLine {
    public ArrayList<TextCorrection.Word> words = new ArrayList<TextCorrection.Word>();
    public TextCorrection$Region region;

    public WordLine(TextCorrection.Word word, TextCorrection.TextDirection direction) {
        words.add(word);
        region = new TextCorrection$Region(word.getRegion(), direction);
    }

    public void addWord(TextCorrection.Word word, TextCorrection.TextDirection direction) {
        words.add(word);
        region = region.alignTo(new TextCorrection$Region(word.getRegion(), direction), direction);
    }

    /**
     * The other line's words follow this line's words.
     */
    public void merge(WordLine line, TextCorrection.TextDirection direction) {
        words.addAll(line.words);
        region = region.alignTo(line.region, direction);
    }

    public String describe() {
        StringBuilder text = new StringBuilder();
        for (TextCorrection.Word word : words) {
            text.append(word.getText());
        }
        return text.toString();
    }
}
