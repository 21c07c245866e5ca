/*
 * Reports each expanded group position to the main list activity with the expanded flag true,
 * mirroring the collapse listener's call with false.
 */
package unnamed;

import android.widget.ExpandableListView;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;

public class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	private final MainListActivity activity;

	public GroupExpandListener(MainListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGroupExpand(int gPos) {
		MainListActivity.invokeSetGroupExpanded(activity, gPos, true);
	}
}
