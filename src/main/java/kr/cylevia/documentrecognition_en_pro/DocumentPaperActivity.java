/*
 * Shows a freshly recognized page as its image with pinch zoom and an editor holding OCR text
 * whose line breaks have been repaired using per-character word entries. onCreate rebuilds the
 * text with rebuildOcrText, puts it in the editor, and inserts one new database row through
 * saveNewDocument, keeping the row id across recreation through the saved instance state. onPause
 * then writes the editor text to that row. rebuildOcrText walks the text from its last line break
 * backwards, asks TextCorrection how the words on either side of each break relate, and then drops
 * the break, swaps it for a space or keeps it. Buttons reach sharing, clipboard copy, translation,
 * PDF viewing and a text/image toggle through onClick.
 */
package kr.cylevia.documentrecognition_en_pro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoViewAttacher;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.cylevia.documentrecognition_en_pro.util.DatabaseHelper;
import kr.cylevia.recognitionlib.google.TextCorrection;
import kr.cylevia.recognitionlib.google.TranslatorAppLauncher;
import kr.cylevia.recognitionlib.image.ImageHelper;
import kr.cylevia.recognitionlib.util.AlertHelper;
import kr.cylevia.recognitionlib.util.ClipboardHelper;
import kr.cylevia.recognitionlib.util.DebugUtil;
import kr.cylevia.recognitionlib.util.KeyboardHelper;

import unnamed.PaperTextToggleListener;
import unnamed.PaperPdfShareListener;
import unnamed.PaperTextMode;

public class DocumentPaperActivity extends AppCompatActivity {
    private static final String TAG = DocumentPaperActivity.class.getSimpleName();

    ImageView imageView;
    public EditText textEditor;
    ScrollView textScroll;

    public String ocrText;
    String ocrLocale;
    TextCorrection.TextDirection textDirection;

    String imagePath;

    ImageButton toggleButton;
    TextView toggleLabel;

    public File pdfFile;

    boolean showingText = false;

    private PaperTextMode textVersion = PaperTextMode.source;

    private long jobStartedTime;
    private long ocrCompletedTime;

    /**
     * Row id of the inserted document; null until saveNewDocument succeeds or a saved state
     * restores it, and both save paths check it.
     */
    Integer documentId = null;

    /**
     * Indexed by character offset in ocrText: rebuildOcrText reads the entries around each line
     * break, skipping null entries and entries without a valid region; a missing Intent extra
     * replaces this list with null.
     */
    ArrayList<TextCorrection.Word> syllables = new ArrayList<>();

    /**
     * These static accessors let the long-press listener read and change the text version.
     * setTextVersion returns the version it stored.
     */
    public static PaperTextMode getTextVersion(DocumentPaperActivity activity) {
        return activity.textVersion;
    }

    public static PaperTextMode setTextVersion(DocumentPaperActivity activity, PaperTextMode mode) {
        activity.textVersion = mode;
        return mode;
    }

    /**
     * Rebuilds the text on every call rather than returning the editor contents, so the user's
     * edits are not included.
     */
    public static String readOcrText(DocumentPaperActivity activity) {
        return activity.rebuildOcrText();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar lActionBar = getSupportActionBar();
        if (lActionBar != null) {
            lActionBar.setDisplayShowHomeEnabled(true);
            lActionBar.setIcon(R.drawable.app_icon);
        }

        setContentView(R.layout.activity_document_paper);

        setTitle(" " + getString(R.string.tab_document_title));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        imageView = (ImageView) findViewById(R.id.document_image);
        textEditor = (EditText) findViewById(R.id.document_text);
        textEditor.setMovementMethod(LinkMovementMethod.getInstance());

        textScroll = (ScrollView) findViewById(R.id.document_text_scroll);

        Intent intent = getIntent();

        try {
            imagePath = intent.getStringExtra("extras.image");
        } catch (Exception e) {
        }

        // Raw text as recognized; it is stored in the new row and is the input to rebuildOcrText.
        ocrText = intent.getStringExtra("extras.ocr_text");
        ocrLocale = intent.getStringExtra("extras.ocr_locale");

        // A missing extra yields null here, replacing the empty list the field started with.
        syllables = intent.getParcelableArrayListExtra("extras.ocr_syllables");
        textDirection = intent.getParcelableExtra("extras.ocr_direction");

        jobStartedTime = intent.getLongExtra("extras.job_started", 0);
        ocrCompletedTime = intent.getLongExtra("extras.ocr_completed", 0);

        toggleButton = (ImageButton) findViewById(R.id.toggle_button);
        toggleLabel = (TextView) findViewById(R.id.toggle_label);

        if (DebugUtil.isDebuggable()) {
            ImageButton lCopyButton = (ImageButton) findViewById(R.id.copy_button);
            lCopyButton.setOnLongClickListener(new PaperTextToggleListener(this));
        }

        // With a null path or an unreadable file decodeFile returns null, and the view is left
        // without an image.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        imageView.setImageBitmap(bitmap);

        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
        photoViewAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);

        textVersion = PaperTextMode.adjusted;

        // The editor shows the rebuilt text, while the row created below starts with the raw text
        // until onPause overwrites it.
        textEditor.setText(rebuildOcrText());

        // A screen the system recreates keeps the row it already saved.
        if (savedInstanceState != null && savedInstanceState.containsKey("documentId")) {
            documentId = savedInstanceState.getInt("documentId");
        }
        // Runs after the restore above, so a recreated screen keeps its row instead of inserting a
        // second one.
        saveNewDocument();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a set id is saved, so a screen whose insert failed tries again after recreation.
        if (documentId != null) {
            outState.putInt("documentId", documentId);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onPause() {
        saveDocumentText();
        super.onPause();
    }

    private void saveNewDocument() {
        // Inserts at most once per screen, because a set id (kept across a recreation) means the
        // row already exists.
        if (documentId != null) {
            return;
        }

        // Inserts the image path and the raw OCR text, not the rebuilt text shown in the editor;
        // the last argument is passed as 0.
        Uri documentUri = DatabaseHelper.saveDocument(this, imagePath, ocrText, 0);

        if (documentUri != null) {
            // The row id is taken from the returned Uri's last path segment, e.g. a segment of
            // "42" gives 42; a null Uri leaves the id null, which keeps onPause from writing.
            documentId = Integer.parseInt(documentUri.getLastPathSegment());
        }
    }

    private void saveDocumentText() {
        if (documentId == null) {
            return;
        }

        String newOcrText = textEditor.getText().toString();

        if (!TextUtils.isEmpty(newOcrText)) {
            // Empty editor text is not written, so the stored text stays as it was.
            DatabaseHelper.updateDocumentText(this, documentId, newOcrText);
        }
    }

    /**
     * Rejoins lines the OCR split: the text is taken apart from the end, one break-ended line per
     * round, and each piece is prepended to builder, so builder always holds the already decided
     * tail. For each break, the nearest valid word before it and after it decide through
     * TextCorrection.getSiteRelation whether the break is dropped, swapped for a space or kept.
     */
    private String rebuildOcrText() {
        try {
            // Empty text or an empty word list leaves nothing to correct, so the raw text is
            // returned unchanged.
            if (ocrText.isEmpty() || syllables.isEmpty()) {
                return ocrText;
            }
        } catch (Exception e) {
        }

        final String BREAKLINE = "\n";

        DebugUtil.v(TAG, "원본 텍스트 : " + ocrText);

        String textToBeRemoved;
        // remains is always a prefix of ocrText, so offsets found in it are also offsets into
        // ocrText and into syllables.
        String remains = ocrText;

        StringBuilder builder = new StringBuilder();

        /**
         * [notice]
         * 단, 마지막 개행 문자열은 제외함.
         */
        final String patternFormatString = ".+[\\f\\n\\r]+(?!.*[\\f\\n\\r])";
        // "." does not match line terminators, so ".+" is one line's text and "[\f\n\r]+" the
        // break run after it; the lookahead forbids any further break to the right, so the match
        // is the last line ending in a break, e.g. "cd\n" starting at 3 in "ab\ncd\nef".
        Pattern pattern = Pattern.compile(patternFormatString);
        Matcher matcher = pattern.matcher(remains);

        /**
         * [개행 문자 기준 분석]
         * 남은 문자열의 끝에서부터 한 줄씩 처리
         */
        while (matcher.find()) {
            DebugUtil.v(TAG, "개행 문자 포함된 마지막 라인 : " + matcher.group());

            /**
             * [지울 문자열 확인]
             * 개행 문자 확인
             */
            final String patternFormatString2 = "[\\f\\n\\r]+(?!.*[\\f\\n\\r])";
            Pattern pattern2 = Pattern.compile(patternFormatString2);
            Matcher matcher2 = pattern2.matcher(matcher.group());
            // This find always succeeds, because the outer match ends in a break run and the
            // lookahead selects that final run.
            matcher2.find();

            // Converts the break run's bounds inside the match into offsets in ocrText; in the
            // example, "\n" at 2..3 inside "cd\n" at 3 gives nOffsetStart 5 and nOffsetEnd 6.
            int nOffsetStart = matcher.start() + matcher2.start();
            int nOffsetEnd = matcher.start() + matcher2.end();

            // The text after the break run, taken before remains is cut. Only a last line without
            // a break of its own leaves any.
            String textSequel = (nOffsetEnd >= remains.length()) ? "" : remains.substring(nOffsetEnd, remains.length());

            // Cuts the processed line off: in the example remains becomes "ab\n", textToBeRemoved
            // is "cd" and textSequel is "ef".
            remains = (matcher.start() == 0) ? "" : remains.substring(0, matcher.start());
            textToBeRemoved = matcher.group().substring(0, matcher2.start());

            /**
             * [각 구간 문자열 디버깅 출력 용]
             */
            String[] split = remains.split(BREAKLINE);
            // remains made only of breaks splits into no element at all.
            String textPrequel = (split.length == 0) ? "" : split[split.length - 1];
            DebugUtil.v(TAG, "개행 문자 기준 앞부분 : ..." + textPrequel);
            DebugUtil.v(TAG, "개행 문자 제외한 부분 : " + textToBeRemoved);
            DebugUtil.v(TAG, "개행 문자 기준 뒷부분 : " + textSequel);

            /**
             * [개행 문자 고려한 앞/뒷단어 어절 찾기]
             */
            int indexPreviousWord = nOffsetStart - 1;
            int indexFollowingWord = -1;

            /**
             * [개행 문자 고려된 못 찾은 어절 그대로 포함]
             */
            try {
                // Walks back past null entries and entries without a valid region; it reaches -1
                // if none is found.
                while (indexPreviousWord >= 0
                        && ((syllables.get(indexPreviousWord) == null) || !syllables.get(indexPreviousWord).isValidRegion())) {
                    indexPreviousWord--;
                }
            } catch (Exception ignore) {
            }

            // Without a valid word before the break, the line is kept with its break, e.g. "cd\n"
            // followed by "ef".
            if (indexPreviousWord == -1) {
                builder.insert(0, matcher.group() + textSequel);
            } else {
                try {
                    // Searches forward from the first character after the break run to the end of
                    // the list for the first valid word.
                    for (int i = nOffsetEnd; i < syllables.size(); i++) {
                        if ((syllables.get(i) != null) && (syllables.get(i).isValidRegion())) {
                            indexFollowingWord = i;
                            break;
                        }
                    }
                } catch (Exception ignore) {
                }

                // Without a valid word after the break, the line and its break are kept as well.
                if (indexFollowingWord == -1) {
                    builder.insert(0, matcher.group() + textSequel);
                } else {
                    TextCorrection.Word previousWord = syllables.get(indexPreviousWord);
                    TextCorrection.Word followingWord = syllables.get(indexFollowingWord);

                    if (previousWord.isValidRegion() && followingWord.isValidRegion()) {

                        // getSiteRelation is given both words and the text direction received in
                        // the Intent.
                        TextCorrection.SiteInformation siteRelation = TextCorrection.getSiteRelation(previousWord, followingWord, textDirection);

                        // In the example, adjacent gives "cdef", spaced or near gives "cd ef", and
                        // any other relation keeps "cd\nef".
                        switch (siteRelation.getRelation()) {
                            case adjacent:
                                /**
                                 * 단어들(어절) 사이에 공백 없이 line-breaking 이 발생한 경우
                                 * <case> 2 개의 어절 사이에 개행 문자 제거하고 연결한다.
                                 */
                                DebugUtil.v(TAG, MessageFormat.format("개행 문자 제거하고 연결. offset[{0}] [{1} >><< {2}]", nOffsetStart, previousWord.getText(), followingWord.getText()));
                                builder.insert(0, textToBeRemoved + textSequel);
                                break;
                            case spaced:
                            case near:
                                /**
                                 * 단어들(어절) 사이에 공백 없이 지나치게 가까운데 line-breaking 이 발생한 경우
                                 * <case> 2 개의 어절 사이에 개행 문자를 제거한 후 공백을 삽입한다.
                                 */
                                DebugUtil.v(TAG, MessageFormat.format("개행 문자 제거하고 공백 삽입. offset[{0}] [{1} >><< {2}]", nOffsetStart, previousWord.getText(), followingWord.getText()));
                                builder.insert(0, textToBeRemoved + " " + textSequel);
                                break;
                            default:
                                builder.insert(0, matcher.group() + textSequel);
                                break;
                        }
                    }
                }
            }

            // The next search runs on the shortened remains; in the example it matches "ab\n" at
            // 0, and because nOffsetEnd 3 equals its length the sequel is empty; the loop ends
            // once no break-ended line is left.
            matcher = pattern.matcher(remains);
        }

        /**
         * [남은 문자열]
         */
        if (!remains.isEmpty()) {
            if (remains.trim().isEmpty()) { //whitespaces only
                builder.insert(0, BREAKLINE + remains);
            } else {
                builder.insert(0, remains);
            }
        }

        final String newText = builder.toString();

        DebugUtil.v(TAG, "보정된 텍스트 : " + newText);

        // Falls back to the raw text when the result shrank to 70% of it or less, e.g. with 100
        // raw characters a 70-character result is discarded and a 71-character one is kept.
        return (newText.length() <= ocrText.length() * 0.7F) ? ocrText : newText;
    }

    /**
     * 텍스트/이미지 보기
     */
    private void toggleTextView() {
        // showingText holds the state before this tap: when false the image is shown and the text
        // hidden, when true the reverse; the flag is flipped at the end, so taps alternate.
        imageView.setVisibility(showingText ? View.INVISIBLE : View.VISIBLE);
        textScroll.setVisibility(showingText ? View.VISIBLE : View.INVISIBLE);

        String lMessageImage = getString(R.string.tab_document_see_image);
        String lMessageText = getString(R.string.tab_document_see_text);

        toggleButton.setImageResource(showingText ? R.drawable.sel_but_browse : R.drawable.sel_but_text);
        toggleLabel.setText(showingText ? lMessageText : lMessageImage);

        // Hides the keyboard when the editor is being hidden, so it does not stay up over the
        // image.
        if (!showingText) {
            KeyboardHelper.hideKeyboard(this);
        }

        showingText = !showingText;
    }

    /**
     * PDF 보기 (외부 앱)
     */
    private void openAsPdf(String pSrcPath) {

        // Null and empty paths are rejected with an error dialog before any file work.
        if (TextUtils.isEmpty(pSrcPath)) {
            DebugUtil.e(TAG, "PDF 원본 경로가 비어 있음!");
            AlertHelper.showErrorDialog(this, R.string.error_dialog_title, R.string.error_dialog_path_blank);
            return;
        }

        String pdfPath = "";

        // Only .jpg and .png sources are accepted; replace swaps every occurrence of the extension
        // text, e.g. "/docs/page.png" gives "/docs/page.pdf".
        if (pSrcPath.endsWith(".jpg")) {
            pdfPath = pSrcPath.replace(".jpg", ".pdf");
        } else if (pSrcPath.endsWith(".png")) {
            pdfPath = pSrcPath.replace(".png", ".pdf");
        } else {
            DebugUtil.e(TAG, MessageFormat.format("PDF 변환 : 지원하지 않는 포맷의 파일[{0}]!", pSrcPath));
            AlertHelper.showErrorDialog(this, R.string.error_dialog_title, R.string.error_dialog_pdf_file_format);
            return;
        }

        pdfFile = new File(pdfPath);

        // An existing PDF is reused as is; conversion runs only when the file is absent, and a
        // failed conversion ends with an error dialog.
        if (!pdfFile.exists()) {
            if (!ImageHelper.convertImageToPDF(pSrcPath, pdfPath)) {
                DebugUtil.e(TAG, MessageFormat.format("PDF 변환 실패! : 원본[{0}] 출력[{1}]", pSrcPath, pdfPath));
                AlertHelper.showErrorDialog(this, R.string.error_dialog_title, R.string.error_dialog_failed_on_pdf_conversion);
                return;
            }
        }

        // From N on, the file is handed out as a content Uri from FileProvider with read
        // permission granted to the viewer; the authority must match a provider the app declares,
        // or getUriForFile throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            .setData(FileProvider.getUriForFile(this,
                                    "kr.cylevia.documentrecognition_en_pro.provider", pdfFile)));
                } catch (Exception e) {
                    // From N on, a failure to start a viewer only shows a toast.
                    Toast.makeText(this, getString(R.string.no_pdf_app_prompt), Toast.LENGTH_LONG).show();
                }
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            .setData(FileProvider.getUriForFile(this,
                                    "kr.cylevia.documentrecognition_en_pro.provider", pdfFile)));
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.no_pdf_app_prompt), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Below N a plain file Uri is passed; if no app takes it, a dialog asks the user, and
            // its yes button is handled by PaperPdfShareListener.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        .setData(Uri.fromFile(pdfFile)));
            } catch (Exception e) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.no_pdf_app_title)
                        .setMessage(R.string.no_pdf_app_message)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(R.string.dialog_yes, new PaperPdfShareListener(this))
                        .setNegativeButton(R.string.dialog_no, null)
                        .show();
            }
        }
    }

    /**
     * 번역 앱 호출
     */
    private void translateText(String pText, String pLocale) {

        // Passes the editor text and the OCR locale from the Intent to the library launcher.
        TranslatorAppLauncher.start(this, pText, pLocale);
    }

    /**
     * Intent.ACTION_SEND 공유
     */
    private void shareText(String pTitle, File pTargetFile, String pText) {
        // Opens a chooser for a text/plain send carrying the subject, the editor text and the
        // image file as a content Uri from FileProvider; getUriForFile throws if the file lies
        // outside the paths that provider exposes.
        startActivity(
                Intent.createChooser(
                        new Intent(Intent.ACTION_SEND)
                                .addCategory(Intent.CATEGORY_DEFAULT)
                                .setType("text/plain")
                                .putExtra(Intent.EXTRA_SUBJECT, pTitle)
                                .putExtra(Intent.EXTRA_TEXT, pText)
                                .putExtra(Intent.EXTRA_STREAM,
                                        FileProvider.getUriForFile(this,
                                                "kr.cylevia.documentrecognition_en_pro.provider", pTargetFile)),
                        getString(R.string.share_dialog_title))
        );
    }

    /**
     * 클립보드 복사
     */
    private void copyToClipboard(String pText) {
        // Empty text and a failed copy both end with the same failure toast; only a successful
        // copy shows the confirmation.
        if (TextUtils.isEmpty(pText)) {
            Toast.makeText(this, getString(R.string.text_fail_copy), Toast.LENGTH_LONG).show();
            return;
        }

        if (!ClipboardHelper.copy(this, getString(R.string.app_name), pText)) {
            Toast.makeText(this, getString(R.string.text_fail_copy), Toast.LENGTH_LONG).show();
            return;
        }

        Toast.makeText(this, getString(R.string.text_do_copy), Toast.LENGTH_LONG).show();
    }

    /**
     * Click Handler
     */
    @SuppressWarnings("ConstantConditions")
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids not listed fall through and do nothing.
        switch (view.getId()) {
            case R.id.image_share:
                // new File(imagePath) throws NullPointerException when the path is null, so
                // sharing needs the image extra to be present.
                shareText(getString(R.string.document_sharing_item), new File(imagePath), textEditor.getText().toString());
                break;

            case R.id.copy_button:
                copyToClipboard(textEditor.getText().toString());
                break;

            case R.id.toggle_button:
                toggleTextView();
                break;

            case R.id.translate_button:
                translateText(textEditor.getText().toString(), ocrLocale);
                break;

            case R.id.pdf_button:
                openAsPdf(imagePath);
                break;
        }
    }
}
