package unnamed;

import android.view.View;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;
import kr.cylevia.recognitionlib.util.KeyboardHelper;

public class SearchFocusListener implements View.OnFocusChangeListener{
    final MainListActivity mainListActivity;
    public SearchFocusListener(MainListActivity mainListActivity) {
        this.mainListActivity = mainListActivity;
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        // Losing focus neither hides the keyboard nor leaves search mode.
        if (focus) {
            // Show the keyboard and enter search mode once the search field gains focus.
            KeyboardHelper.showKeyboard(mainListActivity);
            mainListActivity.switchToSearchMode(true);
        }
    }
}
