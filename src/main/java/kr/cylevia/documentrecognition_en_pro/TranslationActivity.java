/*
 * Shows received text, translates it on start, and lets the user copy text and choose source and
 * target languages from a fixed set of four. onCreate reads the "text" and "locale" extras, builds
 * the language table, wires the views and starts a TranslationTask whose output arrives in
 * onTranslationCompletedEvent. The language table pairs a display name with a locale code, and
 * lookups run in either direction over it. Click and dialog listeners live in separate classes and
 * reach this activity through the public static helpers and public fields.
 */
package kr.cylevia.documentrecognition_en_pro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;

import kr.cylevia.recognitionlib.google.TranslationTask;
import kr.cylevia.recognitionlib.util.ClipboardHelper;
import kr.cylevia.recognitionlib.util.DebugUtil;
import kr.cylevia.recognitionlib.util.OnSingleClickListener;

import unnamed.TranslateSourceTextClickListener;
import unnamed.TranslateTargetTextClickListener;
import unnamed.TranslateButtonClickListener;
import unnamed.TranslationLanguageClickListener;
import unnamed.LanguagePickDialogListener;
import unnamed.LanguageTranslateDialogListener;

public class TranslationActivity extends AppCompatActivity implements TranslationTask.TranslateListener {
    /**
     * Filled from the intent extras in onCreate before initViews reads them.
     */
    public String sourceText;
    public String sourceLocale;
    private static String LOG_TAG = "TranslationActivity";
    public EditText sourceEdit;
    public EditText resultEdit;

    /**
     * Filled by initLanguages from string resources; they must be set before initViews and the
     * translation request read them.
     */
    String firstLocaleCode, secondLocaleCode, thirdLocaleCode, fourthLocaleCode;
    String firstLanguageName, secondLanguageName, thirdLanguageName, fourthLanguageName;
    public Button sourceLanguageButton;
    public Button targetLanguageButton;
    /**
     * Created with this activity at construction time and attached to the buttons in initViews.
     */
    OnSingleClickListener copySourceListener = new TranslateSourceTextClickListener(this);
    OnSingleClickListener copyResultListener = new TranslateTargetTextClickListener(this);
    OnSingleClickListener sourceLanguageListener = new TranslateButtonClickListener(this);
    OnSingleClickListener targetLanguageListener = new TranslationLanguageClickListener(this);
    public static String getLogTag() {
        return LOG_TAG;
    }
    /**
     * Static wrappers that let the listener classes holding this activity call its private
     * methods.
     */
    public static void openLanguageChoices(TranslationActivity act) {act.showLanguageChoices();}

    public LinearLayout controlLayout;
    public static void copyText(TranslationActivity act, String text) {act.copyToClipboard(text);}
    public static void openLanguageChoicesExcluding(TranslationActivity act, String locale, String text) { act.showLanguageChoicesExcluding(locale, text); }
    public static String resolveLanguageName(TranslationActivity act, String lastSelectedLanguage) {
        return act.getLanguageName(lastSelectedLanguage);
    }
    /**
     * Each pair holds a language name first and its locale code second, in resource order 1 to 4.
     */
    ArrayList<android.util.Pair<String, String>> languagePairs;

    // 언어 초기화 - 리소스로부터 읽어들임
    private void initLanguages() {
        firstLocaleCode = getString(R.string.code_lang_1);
        secondLocaleCode = getString(R.string.code_lang_2);
        thirdLocaleCode = getString(R.string.code_lang_3);
        fourthLocaleCode = getString(R.string.code_lang_4);
        firstLanguageName = getString(R.string.lang_1);
        secondLanguageName = getString(R.string.lang_2);
        thirdLanguageName = getString(R.string.lang_3);
        fourthLanguageName = getString(R.string.lang_4);

        languagePairs = new ArrayList<android.util.Pair<String, String>>(Arrays.asList(
                new android.util.Pair<>(firstLanguageName, firstLocaleCode),
                new android.util.Pair<>(secondLanguageName, secondLocaleCode),
                new android.util.Pair<>(thirdLanguageName, thirdLocaleCode),
                new android.util.Pair<>(fourthLanguageName, fourthLocaleCode)
        ));
    }

    // 해당 코드를 보유한 언어명 찾기
    private String getLanguageName(String code) {
        // Linear scan in which the first pair whose code matches wins; null comes back when none
        // matches.
        for (android.util.Pair<String, String> lang : languagePairs) {
            if (lang.second.equals(code)) return lang.first;
        }
        return null;
    }

    // 해당 매개변수 언어명을 보유한 로케일 기호 찾기
    private String getLanguageCode(String lang) {
        // The reverse of getLanguageName: it matches on the name and returns that pair's code, or
        // null.
        for (android.util.Pair<String, String> loc : languagePairs) {
            if (loc.first.equals(lang)) return loc.second;
        }
        return null;
    }

    /**
     * Must run after initLanguages, since it reads languagePairs and the language name fields.
     */
    private void initViews() {
        controlLayout = (LinearLayout) findViewById(R.id.layout_control);
        sourceEdit = (EditText) findViewById(R.id.src);
        resultEdit = (EditText) findViewById(R.id.result);
        // The source button shows the code found by treating sourceLocale as a language name; when
        // no name matches, getLanguageCode yields null.
        sourceLanguageButton = (Button) findViewById(R.id.source);
        // 수신 버튼 처리 및 텍스트를 설정하고
        sourceLanguageButton.setText(getLanguageCode(sourceLocale));
        sourceLanguageButton.setOnClickListener(sourceLanguageListener);
        targetLanguageButton = (Button) findViewById(R.id.target);
        // The target button shows the second code when sourceLocale equals the first name and the
        // first code otherwise, so for the first language it never repeats the source.
        targetLanguageButton.setOnClickListener(targetLanguageListener);
        // 수신된 텍스트를 보여주고
        sourceEdit.setText(sourceText);
        // 내가 선택하지 않은 대상어를 보여주도록 한다
        targetLanguageButton.setText(sourceLocale.equals(firstLanguageName) ? secondLocaleCode : firstLocaleCode);

        // The copy button gets the source-text listener, and the clear button gets the target-text
        // listener.
        findViewById(R.id.copy).setOnClickListener(copySourceListener);
        findViewById(R.id.clear).setOnClickListener(copyResultListener);
    }

    private void copyToClipboard(String text) {
        // 텍스트의 유효성 체크
        if (text == null || text.isEmpty())
        {
            // Null or empty text and a refused copy both show the same error toast; only a
            // successful ClipboardHelper.copy shows the copied message.
            Toast.makeText(TranslationActivity.this, getString(R.string.hint_clip_check_error), Toast.LENGTH_LONG).show();
        } else {
            boolean copied = ClipboardHelper.copy(TranslationActivity.this, getString(R.string.app_name), text);
            if (!copied) { // 복사금지 처리시 알림
                Toast.makeText(TranslationActivity.this, getString(R.string.hint_clip_check_error), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(TranslationActivity.this, getString(R.string.hint_copied), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 액션바를 이용할 때 아래 코드로 적용
        ActionBar ab = getSupportActionBar();
        // 아이콘을 표시하자.
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            ab.setIcon(R.drawable.ic_popup_translate);
        }

        setContentView(R.layout.activity_translate);
        this.setTitle(" " + getString(R.string.title_trans));

        Intent intent = getIntent();
        // Both extras are read before initLanguages and initViews, which depend on them.
        sourceText = intent.getStringExtra("text");
        sourceLocale = intent.getStringExtra("locale");

        // Order matters: the table must exist before the views are wired and before the target
        // language is chosen.
        initLanguages();
        initViews();

        TranslationTask translate = new TranslationTask(this, this, getString(R.string.hint_translate_start));
        // The target name follows the same rule as the target button: the second name when the
        // source equals the first name, else the first. For example, a source equal to lang_3
        // translates into lang_1.
        translate.execute(new TranslationTask.Parameters(sourceText, sourceLocale, sourceLocale.equals(firstLanguageName) ? secondLanguageName : firstLanguageName));
    }


    // 전체 언어 항목을 선택 대화상자로 보여준다
    private void showLanguageChoices() {
        // Lists all four codes in table order with nothing preselected (-1); the listener gets the
        // same array so it can map a tapped index back to a code.
        ArrayList<String> langCodes = new ArrayList<>();
        for (android.util.Pair<String, String> loc : languagePairs) langCodes.add(loc.second);
        final String[] array = langCodes.toArray(new String[langCodes.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_source_language).setSingleChoiceItems(array, -1, new LanguagePickDialogListener(this, array)).show();
    }

    // 원본 언어를 제외한 언어 항목을 보여준다
    private void showLanguageChoicesExcluding(String lastSelectedLanguage, String text) {
        DebugUtil.v(LOG_TAG, MessageFormat.format("번역 언어 리스트 표시 : 원본 로케일[{0}]", lastSelectedLanguage));
        ArrayList<String> langCodes = new ArrayList<>();
        // Drops the pair whose name equals lastSelectedLanguage, so the dialog shows three codes
        // when a name matches and all four when none does.
        for (android.util.Pair<String, String> loc : languagePairs) {
            if (!loc.first.equals(lastSelectedLanguage)) {
                langCodes.add(loc.second);
            }
        }

        final String[] shortList = langCodes.toArray(new String[langCodes.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The listener gets the shortened array, so a tapped index refers to this filtered list
        // and not to languagePairs.
        builder.setTitle(R.string.title_target_language).setSingleChoiceItems(shortList, -1, new LanguageTranslateDialogListener(this, shortList, lastSelectedLanguage, text)).show();

    }

    @Override
    public void onTranslationCompletedEvent(String result) {
        // On failure the result box keeps whatever it showed before.
        if (result == null) {
            Toast.makeText(this, R.string.hint_translate_failed, Toast.LENGTH_SHORT).show();
        } else {
            resultEdit.setText(result);
        }
    }
}
