/*
 * Orders android.util.Size values by pixel area, smallest first.
 */
package unnamed;

import android.util.Size;

import java.util.Comparator;

public class SizeAreaComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareArea((Size) lhs, (Size) rhs);
    }

    public int compareArea(Size lhs, Size rhs) {
        // Casting to long before multiplying avoids int overflow. Example: 4000x3000 against
        // 1920x1080 gives 12000000 - 2073600 > 0, so 1.
        return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
    }
}
