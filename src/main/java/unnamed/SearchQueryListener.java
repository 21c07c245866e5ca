/*
 * Search box listener that passes a submitted query to MainListActivity.searchSubmit and returns
 * its result.
 */
package unnamed;

import android.widget.SearchView;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;

public class SearchQueryListener implements SearchView.OnQueryTextListener {
    final MainListActivity mainListActivity;
    public SearchQueryListener(MainListActivity mainListActivity) {
        this.mainListActivity = mainListActivity;
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        return mainListActivity.searchSubmit(query);
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        // Text changes are reported as handled without any action, so the SearchView runs no
        // default behaviour while the user types.
        return true;
    }
}
