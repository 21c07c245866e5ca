package unnamed;

import java.util.Comparator;

import kr.cylevia.recognitionlib.google.TextCorrection$Region;

/**
 * Orders the parallel-line intercepts of TextCorrection$Region.mergeByAngle from the largest
 * down, so the first one is the outermost edge on the larger-intercept side.
 */
public class LowerEdgeComparator implements Comparator<Double> {
    public LowerEdgeComparator(TextCorrection$Region region) {
        // The order does not depend on the region being merged.
    }

    @Override
    public int compare(Double lhs, Double rhs) {
        return rhs.compareTo(lhs);
    }
}
