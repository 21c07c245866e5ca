/*
 * Starts recognition of the activity's image path on each click, reading the path at click time
 * rather than when the listener is built.
 */
package unnamed;

import android.view.View;

import kr.cylevia.documentrecognition_en_pro.SingleDocumentActivity;

public class SingleDocumentClickListener implements View.OnClickListener {
	private final SingleDocumentActivity activity;

	public SingleDocumentClickListener(SingleDocumentActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		SingleDocumentActivity.startRecognition(activity, activity.imagePath);
	}
}
