/*
 * Sets the translation source language from a picked list entry. The entry's label is resolved to
 * a language value, which becomes the activity's source locale, and the label becomes the button
 * text. A label that does not resolve only shows an unsupported toast. The dialog closes either
 * way.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import kr.cylevia.documentrecognition_en_pro.R;
import kr.cylevia.documentrecognition_en_pro.TranslationActivity;

public class LanguagePickDialogListener implements DialogInterface.OnClickListener {
	private final TranslationActivity activity;
	private final String[] languages;

	public LanguagePickDialogListener(TranslationActivity activity, String[] languages) {
		this.activity = activity;
		this.languages = languages;
	}

	public void onClick(DialogInterface dialog, int which) {
		String choice = languages[which];
		String choiceByLang = TranslationActivity.resolveLanguageName(activity, choice);
		if (choiceByLang == null) {
			Toast.makeText(activity, R.string.language_unsupported, Toast.LENGTH_SHORT).show();
		} else {
			activity.sourceLocale = choiceByLang;
			activity.sourceLanguageButton.setText(choice);
			Toast.makeText(activity, R.string.language_changed, Toast.LENGTH_SHORT).show();
		}

		dialog.dismiss();
	}
}
