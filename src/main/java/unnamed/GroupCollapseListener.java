/*
 * Reports each collapsed group position to the main list activity with the expanded flag false;
 * the expand listener makes the same call with true.
 */
package unnamed;

import android.widget.ExpandableListView;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;

public class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
	private final MainListActivity activity;

	public GroupCollapseListener(MainListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGroupCollapse(int gPos) {
		MainListActivity.invokeSetGroupExpanded(activity, gPos, false);
	}
}
