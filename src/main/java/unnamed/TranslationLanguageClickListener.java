/*
 * On onSingleClick, opens the activity's language choices with the current source locale and
 * source text, both read at click time rather than stored in the listener.
 */
package unnamed;

import android.view.View;

import kr.cylevia.documentrecognition_en_pro.TranslationActivity;
import kr.cylevia.recognitionlib.util.OnSingleClickListener;

public class TranslationLanguageClickListener extends OnSingleClickListener {
	private final TranslationActivity activity;

	public TranslationLanguageClickListener(TranslationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSingleClick(View v) {
		TranslationActivity.openLanguageChoicesExcluding(activity, activity.sourceLocale, activity.sourceText);
	}
}
