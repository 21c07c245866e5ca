/*
 * Forwards a long press on a list item to the main activity with its view and position; the
 * returned flag decides whether the press is consumed.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;

public class ListItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private final MainListActivity activity;

	public ListItemLongClickListener(MainListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return MainListActivity.invokeHandleItemLongPress(activity, view, position);
	}
}
