package unnamed;

import android.util.Pair;

import java.util.Comparator;

import kr.cylevia.recognitionlib.google.TextCorrection$Region;
import kr.cylevia.recognitionlib.google.TextCorrection;

/**
 * Orders the words of one line in reading order, by the left edges of their regions turned to
 * the direction.
 */
public class RegionPairComparator implements Comparator<Pair<TextCorrection$Region, TextCorrection.Word>> {
    private final TextCorrection.TextDirection direction;

    public RegionPairComparator(TextCorrection.TextDirection direction) {
        this.direction = direction;
    }

    @Override
    public int compare(Pair<TextCorrection$Region, TextCorrection.Word> lhs, Pair<TextCorrection$Region, TextCorrection.Word> rhs) {
        return lhs.first.compareTopEdge(rhs.first, direction.angle);
    }
}
