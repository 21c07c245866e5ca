package unnamed;

import java.util.Comparator;

import kr.cylevia.recognitionlib.google.TBLOCRTask;

/**
 * Orders the table boxes row by row for the grid: by the row's top y, then by x from right to left
 * within the row. The grid placement needs the rows in rising y.
 */
public class TextSortByXRevComparator implements Comparator<TextBoxInfo> {
    final TBLOCRTask task;

    public TextSortByXRevComparator(TBLOCRTask task) {
        this.task = task;
    }

    @Override
    public int compare(TextBoxInfo lhs, TextBoxInfo rhs) {
        if (lhs.getY0() != rhs.getY0()) return Integer.compare(lhs.getY0(), rhs.getY0());
        return Integer.compare(rhs.getX0(), lhs.getX0());
    }
}
