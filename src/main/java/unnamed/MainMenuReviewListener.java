/*
 * Menu item click handler that calls MainListActivity.recommendReview, whatever item was clicked,
 * and returns its boolean as the consumed flag.
 */
package unnamed;

import android.view.MenuItem;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;

public class MainMenuReviewListener implements MenuItem.OnMenuItemClickListener {
    final MainListActivity mainListActivity;
    public MainMenuReviewListener(MainListActivity mainListActivity) {
        this.mainListActivity = mainListActivity;
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return mainListActivity.recommendReview();
    }
}
