package unnamed;

import java.util.Comparator;

import kr.cylevia.recognitionlib.google.TextCorrection$Region;

/**
 * Orders edge values of TextCorrection$Region.mergeByQuadrant from the largest down, so the first
 * one is the largest.
 */
public class ValueComparator implements Comparator<Double> {
    public ValueComparator(TextCorrection$Region region) {
        // The order does not depend on the region being merged.
    }

    @Override
    public int compare(Double lhs, Double rhs) {
        return rhs.compareTo(lhs);
    }
}
