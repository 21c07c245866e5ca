/*
 * Menu item click handler that passes the PlayList_Address string resource to
 * MainListActivity.watchYoutubeVideo.
 */
package unnamed;

import android.view.MenuItem;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;
import kr.cylevia.documentrecognition_en_pro.R;

public class YoutubeVideoMenuListener implements MenuItem.OnMenuItemClickListener {
    final MainListActivity mainListActivity;

    public YoutubeVideoMenuListener(MainListActivity mainListActivity) {
        this.mainListActivity = mainListActivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        mainListActivity.watchYoutubeVideo(mainListActivity.getString(R.string.PlayList_Address));
        // Returns false, so the click is reported as not consumed and the menu may still apply its
        // default handling for the item.
        return false;
    }
}
