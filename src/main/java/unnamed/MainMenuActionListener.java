/*
 * Menu item click handler that forwards the item to MainListActivity.handleMenuItem and returns
 * its result as the click-consumed flag.
 */
package unnamed;

import android.view.MenuItem;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;

public class MainMenuActionListener implements MenuItem.OnMenuItemClickListener {
    final MainListActivity mainListActivity;
    public MainMenuActionListener(MainListActivity mainListActivity) {
        this.mainListActivity = mainListActivity;
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return mainListActivity.handleMenuItem(item);
    }
}
