package unnamed;

import java.util.Comparator;

import kr.cylevia.recognitionlib.google.TBLOCRTask;

/**
 * Orders the table boxes column by column: by x from right to left, then by y from the top.
 */
public class TextSortByYRevComparator implements Comparator<TextBoxInfo> {
    final TBLOCRTask task;

    public TextSortByYRevComparator(TBLOCRTask task) {
        this.task = task;
    }

    @Override
    public int compare(TextBoxInfo lhs, TextBoxInfo rhs) {
        if (lhs.getX0() != rhs.getX0()) return Integer.compare(rhs.getX0(), lhs.getX0());
        return Integer.compare(lhs.getY0(), rhs.getY0());
    }
}
