/*
 * Passes each child-row click to the main activity's item-click handler with only the clicked
 * view; the handler's return value decides whether the click counts as handled.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;

public class ListChildClickListener implements ExpandableListView.OnChildClickListener {
	private final MainListActivity activity;

	public ListChildClickListener(MainListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		return MainListActivity.invokeHandleItemClick(activity, view);
	}
}
