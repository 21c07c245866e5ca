/*
 * Holds the header views of one date group. DocumentListAdapter creates it in newGroupView, stores
 * it in the view's tag, and fills in the date, the document count and the selected count on every
 * bind. The stored count is kept so that the next bind can compare against it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import kr.cylevia.documentrecognition_en_pro.R;

public class GroupViewHolder {
    public static String TAG = DocumentListAdapter.class.getSimpleName() + "." + GroupViewHolder.class.getSimpleName();

    private TextView selectedCountView;
    private int date;
    private String dateText;
    private TextView dateView;
    /**
     * Stays 0 until setCount first runs; the adapter's limit check treats 0 as a view that has not
     * been bound yet.
     */
    private int count = 0;
    private TextView countView;

    GroupViewHolder(View view) {
        selectedCountView = view.findViewById(R.id.selected_count);
        dateView = (TextView) view.findViewById(R.id.date);
        countView = (TextView) view.findViewById(R.id.count);
    }

    int getCount() {
        return this.count;
    }

    @SuppressLint("SetTextI18n")
    void setCount(Integer count) {
        this.count = count;
        countView.setText(count.toString());
    }

    void setDate(int date) {
        // Decodes the packed date value. For example, 1230115 gives year 1230115/10000 − 100 = 23,
        // month 115/100 + 1 = 2 and day 15, which prints as "23.02.15". The month is stored
        // starting from zero, so 1 is added.
        int year = (date / 10000) - 100;
        int month = ((date % 10000) / 100) + 1;
        int day = (date % 100);
        //날짜 값 저장
        this.date = date;
        //Date를 문자열로
        dateText = String.format(Locale.ENGLISH, "%d.%02d.%02d", year, month, day);
        //dateView(Text) : Formatting을 거친 텍스트를 출력 yy.mm.dd 순서대로
        dateView.setText(dateText);
    }

    public int getDate() {
        return this.date;
    }

    @SuppressLint("SetTextI18n")
    public void setSelectedCount(Integer count) {
        // Shows the view only when it is hidden; the adapter hides it again through
        // hideSelectedCount when no child of the date is selected.
        if (selectedCountView.getVisibility() != View.VISIBLE) {
            selectedCountView.setVisibility(View.VISIBLE);
        }
        selectedCountView.setText(count.toString());
    }

    void hideSelectedCount() {
        selectedCountView.setVisibility(View.GONE);
    }
}
