/*
 * When onSingleClick fires, asks the translation activity to open its language choices.
 */
package unnamed;

import android.view.View;

import kr.cylevia.documentrecognition_en_pro.TranslationActivity;
import kr.cylevia.recognitionlib.util.OnSingleClickListener;

public class TranslateButtonClickListener extends OnSingleClickListener {
	private final TranslationActivity activity;

	public TranslateButtonClickListener(TranslationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSingleClick(View v) {
		TranslationActivity.openLanguageChoices(activity);
	}
}
