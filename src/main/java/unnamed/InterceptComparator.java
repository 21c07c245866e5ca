package unnamed;

import android.util.Pair;

import java.util.Comparator;

import kr.cylevia.recognitionlib.google.TextCorrection$Region;

/**
 * Orders perpendicular lines of TextCorrection$Region.mergeByAngle, given as (y intercept,
 * x intercept), by x intercept from the largest down.
 */
public class InterceptComparator implements Comparator<Pair<Double, Double>> {
    public InterceptComparator(TextCorrection$Region region) {
        // The order does not depend on the region being merged.
    }

    @Override
    public int compare(Pair<Double, Double> lhs, Pair<Double, Double> rhs) {
        return rhs.second.compareTo(lhs.second);
    }
}
