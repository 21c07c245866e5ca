/*
 * Schedules the thumbnail refresh when a fling ends and cancels it when a fling starts, using
 * message 1 on the activity's UI handler. The pending flag is set to match. The new scroll state
 * is saved last, so each call compares against the previous state.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;

public class ListScrollListener implements AbsListView.OnScrollListener {

	private final MainListActivity activity;

	private ListScrollListener(MainListActivity activity) {
		this.activity = activity;
	}

	// the marker argument only serves as constructor access from MainListActivity
	public ListScrollListener(MainListActivity activity, AccessMarker marker) {
		this(activity);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (MainListActivity.invokeGetScrollState(activity) == SCROLL_STATE_FLING && scrollState != SCROLL_STATE_FLING) {
			final Handler handler = MainListActivity.invokeGetUiHandler(activity);
			final Message msg = handler.obtainMessage(1, activity);
			handler.removeMessages(1);
			// Any pending message 1 is removed first so that only one refresh is queued. It runs
			// at once if the finger is already up, otherwise after 550 ms.
			handler.sendMessageDelayed(msg, MainListActivity.invokeIsFingerUp(activity) ? 0L : 550L);
			MainListActivity.setThumbnailPending(activity, true);
		} else if (scrollState == SCROLL_STATE_FLING) {
			MainListActivity.setThumbnailPending(activity, false);
			MainListActivity.invokeGetUiHandler(activity).removeMessages(1);
		}

		MainListActivity.setScrollState(activity, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
