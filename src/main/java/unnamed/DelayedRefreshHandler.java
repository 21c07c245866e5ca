package unnamed;

import android.os.Handler;
import android.os.Message;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;

public class DelayedRefreshHandler extends Handler {
	private DelayedRefreshHandler() {
	}

	// the marker argument only serves as constructor access from MainListActivity
	public DelayedRefreshHandler(AccessMarker marker) {
		this();
	}

	@Override
	public void handleMessage(Message msg) {
		// Only message 1 triggers a refresh; its obj must be the MainListActivity sent by
		// ListScrollListener.
		if (msg.what == 1)
			MainListActivity.invokeRefreshThumbnails(((MainListActivity) msg.obj));
	}
}
