/*
 * Runs one translation after the dialog's delay. It logs the two locales and the text, then starts
 * a TranslationTask built from the owning listener's activity and the app name, with the text and
 * both languages as its parameters.
 */
package unnamed;

import java.text.MessageFormat;

import kr.cylevia.documentrecognition_en_pro.R;
import kr.cylevia.documentrecognition_en_pro.TranslationActivity;
import kr.cylevia.recognitionlib.google.TranslationTask;
import kr.cylevia.recognitionlib.util.DebugUtil;

class TranslationRunnable implements Runnable {
	TranslationRunnable(LanguageTranslateDialogListener owner, String sourceLanguage, String targetLanguage, String text) {
		this.owner = owner;
		this.sourceLanguage = sourceLanguage;
		this.targetLanguage = targetLanguage;
		this.text = text;
	}

	@Override
	public void run() {
		DebugUtil.d(TranslationActivity.getLogTag(), MessageFormat.format("번역 실행 : 로케일[{0} >> {1}], 원본 텍스트[{2}]", sourceLanguage, targetLanguage, text));
		new TranslationTask(owner.activity, owner.activity, owner.activity.getString(R.string.app_name)).execute(new TranslationTask.Parameters(text, sourceLanguage, targetLanguage));
	}

	/**
	 * The activity is reached through the owning dialog listener rather than held directly.
	 */
	private final LanguageTranslateDialogListener owner;

	private String sourceLanguage;
	private String targetLanguage;
	private String text;
}
