/*
 * Handles the choice of a target language. If the label resolves, a translation of the stored text
 * from the stored source language is posted to run after 100 ms, and the target button shows the
 * label. Labels that do not resolve only show a toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import kr.cylevia.documentrecognition_en_pro.R;
import kr.cylevia.documentrecognition_en_pro.TranslationActivity;

public class LanguageTranslateDialogListener implements DialogInterface.OnClickListener {
	/**
	 * Package-visible so the posted translation runnable can reach the activity through this
	 * listener.
	 */
	final TranslationActivity activity;
	private final String[] languages;
	private final String sourceLanguage;
	private final String text;

	public LanguageTranslateDialogListener(TranslationActivity activity, String[] languages, String sourceLanguage, String text) {
		this.activity = activity;
		this.languages = languages;
		this.sourceLanguage = sourceLanguage;
		this.text = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String choice = languages[which];
		String choiceByLang = TranslationActivity.resolveLanguageName(activity, choice);
		if (choiceByLang == null) {
			Toast.makeText(activity, R.string.language_unsupported, Toast.LENGTH_SHORT).show();
		} else {
			activity.controlLayout.postDelayed(new TranslationRunnable(this, sourceLanguage, choiceByLang, text), 100);
			activity.targetLanguageButton.setText(choice);
		}
		dialog.dismiss();
	}
}
