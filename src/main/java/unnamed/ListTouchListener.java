/*
 * Records whether the finger has left the list. When it lifts while no fling is running, it asks
 * the activity to schedule a thumbnail update. The scroll listener reads the same finger flag to
 * choose its delay.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;

public class ListTouchListener implements View.OnTouchListener {

	private final MainListActivity activity;

	private ListTouchListener(MainListActivity activity) {
		this.activity = activity;
	}

	// the marker argument only serves as constructor access from MainListActivity
	public ListTouchListener(MainListActivity activity, AccessMarker marker) {
		this(activity);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		MainListActivity.setFingerUp(activity, action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);

		if (MainListActivity.invokeIsFingerUp(activity) && MainListActivity.invokeGetScrollState(activity) != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			MainListActivity.invokeScheduleThumbnailUpdate(activity);
		}

		// Returning false leaves the event to the list, so scrolling and clicks still work.
		return false;
	}
}
