/*
 * Shows a stored document as its scanned image with pinch zoom, an editor holding its OCR text,
 * and two labels naming .xls files whose paths are derived from the image path. onCreate reads the
 * image path, row id, OCR text and related extras from the launching Intent, fills the views and
 * writes the OCR text to that row straight away. onPause writes the editor's current text back to
 * the same row, so edits made on screen are kept each time the activity leaves the foreground.
 * Buttons reach sharing, clipboard copy, translation, PDF viewing and a text/image toggle through
 * onClick, and the helper listeners are built with this activity as their argument.
 */
package kr.cylevia.documentrecognition_en_pro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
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

import kr.cylevia.documentrecognition_en_pro.util.DatabaseHelper;
import kr.cylevia.recognitionlib.google.TextCorrection;
import kr.cylevia.recognitionlib.google.TranslatorAppLauncher;
import kr.cylevia.recognitionlib.image.ImageHelper;
import kr.cylevia.recognitionlib.util.AlertHelper;
import kr.cylevia.recognitionlib.util.ClipboardHelper;
import kr.cylevia.recognitionlib.util.DebugUtil;
import kr.cylevia.recognitionlib.util.KeyboardHelper;

import unnamed.OpenExcelClickListener;
import unnamed.OpenSecondExcelClickListener;
import unnamed.DocumentTblLongClickListener;
import unnamed.ShareTblDocumentListener;
import unnamed.LoadTblShareClickListener;
import unnamed.TextSourceMode;

public class DocumentLoadTblActivity extends AppCompatActivity {
    private static final String TAG = DocumentLoadTblActivity.class.getSimpleName();
    /**
     * Intent extra key for the database row id; onCreate expects it as a decimal string and parses
     * it with Integer.parseInt.
     */
    public static final String EXTRA_DOC_ID = "extras.doc_id";

    ImageView imageView;
    public EditText textEditor;
    ScrollView textScroll;

    public String ocrText;
    String ocrLocale;
    TextCorrection.TextDirection textDirection;

    TextView firstFileLabel;
    TextView secondFileLabel;

    public String firstResultPath;
    public String secondResultPath;

    String firstFileName;
    String secondFileName;

    String imagePath;

    ImageButton toggleButton;
    TextView toggleLabel;

    public File pdfFile;

    boolean showingText = false;

    /**
     * Starts as source, but onCreate sets it to adjusted before the editor is filled.
     */
    private TextSourceMode textVersion = TextSourceMode.source;

    private long jobStartedTime;
    private long ocrCompletedTime;

    /**
     * Row id of the shown document; null until onCreate parses it, and saveDocumentText does
     * nothing while it is null.
     */
    Integer documentId = null;

    ArrayList<TextCorrection.Word> syllables = new ArrayList<>();

    /**
     * These static accessors let the long-press listener read and change the text version.
     * setTextVersion returns the version it stored.
     */
    public static TextSourceMode getTextVersion(DocumentLoadTblActivity activity) {
        return activity.textVersion;
    }

    public static TextSourceMode setTextVersion(DocumentLoadTblActivity activity, TextSourceMode mode) {
        activity.textVersion = mode;
        return mode;
    }

    /**
     * Hands back the raw OCR text from the Intent, not the editor contents, so edits made on
     * screen are not reflected.
     */
    public static String readOcrText(DocumentLoadTblActivity activity) {
        return activity.getOcrText();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A builder with nothing configured yields a policy that detects nothing; setting it
        // replaces the process-wide VM policy, so no VM violation is detected or reported from
        // here on.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        ActionBar lActionBar = getSupportActionBar();
        if (lActionBar != null) {
            lActionBar.setDisplayShowHomeEnabled(true);
            lActionBar.setIcon(R.drawable.app_icon);
        }

        setContentView(R.layout.activity_document_load_tbl);

        setTitle(" " + getString(R.string.tab_document_title));
        // Keeps the soft keyboard closed on entry even though the screen holds an editable field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        imageView = (ImageView) findViewById(R.id.document_image);
        textEditor = (EditText) findViewById(R.id.document_text);
        // LinkMovementMethod lets taps on clickable spans in the text act as links.
        textEditor.setMovementMethod(LinkMovementMethod.getInstance());

        textScroll = (ScrollView) findViewById(R.id.document_text_scroll);

        Intent intent = getIntent();

        String docId = intent.getStringExtra(EXTRA_DOC_ID);

        imagePath = intent.getStringExtra("extras.image");

        // replaceAll treats its first argument as a regex and replaces every occurrence anywhere
        // in the path, e.g. "/docs/pageScaled.jpg" becomes "/docs/page1.xls" here and
        // "/docs/page2.xls" on the next line; a null image extra throws here.
        firstResultPath = imagePath.replaceAll("Scaled", "1").replaceAll("jpg", "xls");
        secondResultPath = imagePath.replaceAll("Scaled", "2").replaceAll("jpg", "xls");

        String modifiedFirstPath = new File(firstResultPath).getName();
        // Drops the extension, so "/docs/page1.xls" yields the label "page1"; the name must
        // contain a dot, since lastIndexOf returning -1 makes substring throw.
        modifiedFirstPath = modifiedFirstPath.substring(0, modifiedFirstPath.lastIndexOf("."));

        String modifiedSecondPath = new File(secondResultPath).getName();
        modifiedSecondPath = modifiedSecondPath.substring(0, modifiedSecondPath.lastIndexOf("."));

        firstFileLabel      = (TextView)findViewById(R.id.first_file_name);
        secondFileLabel     = (TextView)findViewById(R.id.second_file_name);

        firstFileLabel.setText(modifiedFirstPath);
        secondFileLabel.setText(modifiedSecondPath);

        firstFileName = modifiedFirstPath;
        secondFileName = modifiedSecondPath;

        // Each label opens its own spreadsheet through a listener built with this activity.
        firstFileLabel.setOnClickListener(new OpenExcelClickListener(this));
        secondFileLabel.setOnClickListener(new OpenSecondExcelClickListener(this));

        ocrText = intent.getStringExtra("extras.ocr_text");
        ocrLocale = intent.getStringExtra("extras.ocr_locale");

        // A missing extra yields null here, replacing the empty list the field started with.
        syllables = intent.getParcelableArrayListExtra("extras.ocr_syllables");
        textDirection = intent.getParcelableExtra("extras.ocr_direction");

        // Both times default to 0 when the Intent lacks them.
        jobStartedTime = intent.getLongExtra("extras.job_started", 0);
        ocrCompletedTime = intent.getLongExtra("extras.ocr_completed", 0);

        toggleButton = (ImageButton) findViewById(R.id.toggle_button);
        toggleLabel = (TextView) findViewById(R.id.toggle_label);

        // The long-press action on the copy button is only attached in debuggable builds.
        if (DebugUtil.isDebuggable()) {
            ImageButton lCopyButton = (ImageButton) findViewById(R.id.copy_button);
            lCopyButton.setOnLongClickListener(new DocumentTblLongClickListener(this));
        }

        // decodeFile returns null for a missing or undecodable file, which the else branch turns
        // into a placeholder image.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.image_placeholder));
        }

        // Attaching PhotoView gives the image pinch zoom and panning; FIT_CENTER first shows the
        // whole image scaled into the view.
        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
        photoViewAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);

        textVersion = TextSourceMode.adjusted;

        // The editor starts with the raw OCR text from the Intent.
        textEditor.setText(getOcrText());

        // A missing or non-numeric id throws NumberFormatException here and aborts onCreate.
        documentId = Integer.parseInt(docId);

        // Overwrites the row's stored text with the Intent's OCR text whenever that text is
        // non-empty, before the user has edited anything.
        saveDocumentTextById(Integer.parseInt(docId), getOcrText());


    }

    @Override
    public void onBackPressed() {
        // Hands the launching Intent back as result data with RESULT_OK, so the caller receives
        // the same extras it sent.
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onPause() {
        // Saving runs before super.onPause, while the editor still holds the user's latest text.
        saveDocumentText();
        super.onPause();
    }

    private void saveDocumentText() {
        if (documentId == null) {
            return;
        }

        String newOcrText = textEditor.getText().toString();

        // An empty editor is not written, so clearing the text leaves the previously stored text
        // in the row.
        if (!TextUtils.isEmpty(newOcrText)) {
            DatabaseHelper.updateDocumentText(this, documentId, newOcrText);
        }
    }

    /**
     * Called once from onCreate with an explicit id; it skips null as well as empty text, since
     * TextUtils.isEmpty treats null as empty.
     */
    private void saveDocumentTextById(int documentid, String strText) {

        if (!TextUtils.isEmpty(strText)) {
            DatabaseHelper.updateDocumentText(this, documentid, strText);
        }
    }

    private String getOcrText() {
        return ocrText;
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
        // text, e.g. "/docs/pageScaled.jpg" gives "/docs/pageScaled.pdf".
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
        // permission granted to the viewer; the authority string must match a provider the app
        // declares, or getUriForFile throws.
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
            // its yes button is handled by ShareTblDocumentListener.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        .setData(Uri.fromFile(pdfFile)));
            } catch (Exception e) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.no_pdf_app_title)
                        .setMessage(R.string.no_pdf_app_message)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(R.string.dialog_yes, new ShareTblDocumentListener(this))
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
     * 공유 항목 선택
     */
    private void showSaveOptionsDialog(String pTitle, File pTargetFile, String pText) {

        AlertDialog.Builder lAlertDialog = new AlertDialog.Builder(this);

        lAlertDialog.setTitle(R.string.save_options_dialog_title);
        // The item order is fixed: first spreadsheet name, second spreadsheet name, then the
        // image-sharing entry; the listener receives the chosen position.
        lAlertDialog.setItems(new String[]{firstFileName, secondFileName, getString(R.string.new_paper_sharing_image)},
                new LoadTblShareClickListener(this));

        AlertDialog lDialog = lAlertDialog.create();
        lDialog.show();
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
                // With no image path the share dialog gets a null file; the same editor text is
                // passed in both branches.
                if (imagePath != null) {
                    showSaveOptionsDialog(getString(R.string.document_sharing_item), new File(imagePath), textEditor.getText().toString());
                } else {
                    showSaveOptionsDialog(getString(R.string.document_sharing_item), null, textEditor.getText().toString());
                }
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
