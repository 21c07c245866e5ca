/*
 * Expanding the search action view moves touch focus to the activity's search view and always
 * allows the expand; collapsing lets the activity's close-search handler decide.
 */
package unnamed;

import android.view.MenuItem;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;

public class SearchMenuActionListener implements MenuItem.OnActionExpandListener {

	private final MainListActivity activity;
	public SearchMenuActionListener(MainListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		activity.searchView.requestFocusFromTouch();
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		return MainListActivity.invokeCloseSearch(activity);
	}
}
