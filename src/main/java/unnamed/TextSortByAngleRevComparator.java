package unnamed;

import java.util.Comparator;

import kr.cylevia.recognitionlib.google.TBLOCRTask;

/**
 * Orders the table boxes by the angle of their top edge (vertex 0 to vertex 1), largest first.
 */
public class TextSortByAngleRevComparator implements Comparator<TextBoxInfo> {
    final TBLOCRTask task;

    public TextSortByAngleRevComparator(TBLOCRTask task) {
        this.task = task;
    }

    @Override
    public int compare(TextBoxInfo lhs, TextBoxInfo rhs) {
        return Double.compare(Math.atan2(rhs.getY1() - rhs.getY0(), rhs.getX1() - rhs.getX0()),
                Math.atan2(lhs.getY1() - lhs.getY0(), lhs.getX1() - lhs.getX0()));
    }
}
