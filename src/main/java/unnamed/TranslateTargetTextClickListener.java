/*
 * On onSingleClick, copies the result text box content, read at click time, through the
 * translation activity's copyText helper.
 */
package unnamed;

import android.view.View;

import kr.cylevia.documentrecognition_en_pro.TranslationActivity;
import kr.cylevia.recognitionlib.util.OnSingleClickListener;

public class TranslateTargetTextClickListener extends OnSingleClickListener {
	private final TranslationActivity activity;

	public TranslateTargetTextClickListener(TranslationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSingleClick(View v) {
		TranslationActivity.copyText(activity, activity.resultEdit.getText().toString());
	}
}
