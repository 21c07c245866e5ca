/*
 * Shows one stored document: the source image with pinch zoom and the OCR text in an editable
 * field, with a button that toggles between the two. onCreate takes everything from the launching
 * intent, including the document id as a string, and writes the OCR text to the database at once;
 * onPause writes the edited text back. onClick routes the buttons to copy, translate, share,
 * toggle, and convert the image to a PDF that is opened in a viewer. Static accessors let other
 * classes read and set the processing state and read the OCR text.
 */
package kr.cylevia.documentrecognition_en_pro;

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

import kr.cylevia.documentrecognition_en_pro.util.DatabaseHelper;
import kr.cylevia.recognitionlib.google.TextCorrection;
import kr.cylevia.recognitionlib.google.TranslatorAppLauncher;
import kr.cylevia.recognitionlib.image.ImageHelper;
import kr.cylevia.recognitionlib.util.AlertHelper;
import kr.cylevia.recognitionlib.util.ClipboardHelper;
import kr.cylevia.recognitionlib.util.DebugUtil;
import kr.cylevia.recognitionlib.util.KeyboardHelper;

import unnamed.DocumentLongClickListener;
import unnamed.ShareDocumentListener;
import unnamed.DocumentViewState;

public class DocumentLoadActivity extends AppCompatActivity {

    /**
     * The value must be a decimal string: onCreate parses it with Integer.parseInt, which throws
     * NumberFormatException on null or non-numeric input.
     */
    public static final String EXTRA_DOC_ID    = "extras.doc_id";
    private static final String TAG = DocumentLoadActivity.class.getSimpleName();

    /**
     * Flipped by each toggleTextView call; after a call, true means the image is visible and the
     * text hidden, and false the reverse.
     */
    boolean showingText = false;
    ImageButton toggleButton;
    TextView toggleLabel;
    ScrollView scrollView;
    public EditText editText;
    ImageView imageView;
    // 원본 이미지 경로
    String imagePath;
    // OCR 인식한 텍스트
    public String ocrText;
    String ocrLocale;
    TextCorrection.TextDirection textDirection;
    // UI상의 문서 상태
    private DocumentViewState processingState = DocumentViewState.source;
    // DB 문서 아이디
    Integer docId = null;
    // 단어 목록
    ArrayList<TextCorrection.Word> syllables = new ArrayList<>();

    private long jobStarted;
    private long ocrCompleted;
    /**
     * Assigned by convertToPdfAndOpen once a PDF path has been derived, before any viewer is
     * launched.
     */
    public File pdfFile;

    /**
     * The activity is passed in explicitly; setProcessingState returns the state it stored.
     */
    public static DocumentViewState getProcessingState(DocumentLoadActivity activity) {
        return activity.processingState;
    }

    public static DocumentViewState setProcessingState(DocumentLoadActivity activity, DocumentViewState state) {
        activity.processingState = state;
        return state;
    }

    public static String getOcrTextFrom(DocumentLoadActivity activity) {
        return activity.getOcrText();
    }

    /**
     * DB에 문서의 텍스트값을 업데이트한다.
     * */
    private void saveDocumentText() {
        if (docId == null) {
            // 아직 아이디가 배정되지 않았음
            return;
        }

        // Empty text is never saved, so clearing the field leaves the previously stored text in
        // the database.
        String editedText = editText.getText().toString();
        if (!TextUtils.isEmpty(editedText)) {
            DatabaseHelper.updateDocumentText(this, docId, editedText);
        }
    }

    /**
     * Same empty-text rule as saveDocumentText, but the id is given directly and not checked
     * against docId.
     */
    private void saveDocumentTextById(int id, String text) {
        if (!TextUtils.isEmpty(text)) {
            DatabaseHelper.updateDocumentText(this, id, text);
        }
    }

    /**
     * @return The OCR text.
     */
    private String getOcrText() {

        return ocrText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.drawable.ic_menu_camera);
        }

        setContentView(R.layout.activity_load);
        setTitle(" " + getString(R.string.title_activity_load));

        // The keyboard stays hidden on entry even though the editable field is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        imageView = (ImageView) findViewById(R.id.imageFullScreen);
        editText = (EditText) findViewById(R.id.editText);
        editText.setMovementMethod(LinkMovementMethod.getInstance());
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // Get the incoming intent parameters
        Intent intent = getIntent();
        // This local shadows the docId field, which is assigned from it at the end of onCreate.
        String docId = intent.getStringExtra(EXTRA_DOC_ID);
        imagePath = intent.getStringExtra("extras.image");
        ocrText = intent.getStringExtra("extras.ocr_text");
        ocrLocale = intent.getStringExtra("extras.ocr_locale");
        // These are null when the extras are absent.
        syllables = intent.getParcelableArrayListExtra("extras.ocr_syllables");
        textDirection = intent.getParcelableExtra("extras.ocr_direction");
        jobStarted = intent.getLongExtra("extras.job_started", 0);
        ocrCompleted = intent.getLongExtra("extras.ocr_completed", 0);

        // Grab references to the buttons
        toggleButton = (ImageButton) findViewById(R.id.toggleButton);
        toggleLabel = (TextView) findViewById(R.id.toggleLabel);

        if (DebugUtil.isDebuggable()) {
            ImageButton copyButton = (ImageButton) findViewById(R.id.copyButton);
            copyButton.setOnLongClickListener(new DocumentLongClickListener(this));
        }

        // Set the image
        Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath);
        // decodeFile returns null for a missing or unreadable path, which leaves the image view
        // empty.
        imageView.setImageBitmap(imageBitmap);

        // Make the image zoom-able
        PhotoViewAttacher imageAttacher = new PhotoViewAttacher(imageView);
        imageAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The state is set straight to adjusted, since the text arrives already recognised.
        processingState = DocumentViewState.adjusted;
        editText.setText(getOcrText());
        this.docId = Integer.parseInt(docId);
        // The intent's OCR text is written at once, so the stored row matches what is shown before
        // any edit; empty text is skipped.
        saveDocumentTextById(Integer.parseInt(docId), getOcrText());
    }

    @Override
    public void onBackPressed() {
        // The launching intent is handed back unchanged as the result.
        this.setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onPause() {

        // Saving before super.onPause stores the edit each time the screen is left, including on
        // finish.
        saveDocumentText();

        super.onPause();
    }

    /**
     * Toggle between text and image views.
     */
    private void toggleTextView() {

        // The flag still holds its old value here; the views, icon and label are set for the new
        // state before it is flipped at the end.
        imageView.setVisibility(showingText ? View.INVISIBLE: View.VISIBLE);
        scrollView.setVisibility(showingText ? View.VISIBLE: View.INVISIBLE);

        String textExtracted = this.getString(R.string.action_show_text);
        String imageSource = this.getString(R.string.action_show_image);

        // Set the button image and text accordingly.
        // The image/text set is for what the view will change to.
        toggleButton.setImageResource(showingText ? R.drawable.ic_text_fields_white_24px : R.drawable.ic_photo_white_24px);
        toggleLabel.setText(showingText ? imageSource: textExtracted);

        // 텍스트 필드에 포커스가 있었다면, 소프트 키보드를 제거하여 둘다 보일 수 있도록 한다.
        if (!showingText) {
            KeyboardHelper.hideKeyboard(this);
        }

        showingText = !showingText;
    }

    private void convertToPdfAndOpen(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            DebugUtil.e(TAG, "PDF 원본 경로가 비어 있음!");
            AlertHelper.showErrorDialog(this, R.string.convert_pdf_failed, R.string.convert_pdf_no_image);
            return;
        }

        String pdfFilePath;
        // The match is case-sensitive, so ".JPG" is rejected; replace changes every occurrence, so
        // "/docs/scan.jpg" becomes "/docs/scan.pdf".
        if (filePath.endsWith(".jpg")) {
            pdfFilePath = filePath.replace(".jpg", ".pdf");
        } else if (filePath.endsWith(".png")) {
            pdfFilePath = filePath.replace(".png", ".pdf");
        } else {
            DebugUtil.e(TAG, MessageFormat.format("PDF 변환 : 지원하지 않는 포맷의 파일[{0}]!", filePath));
            AlertHelper.showErrorDialog(this, R.string.convert_pdf_failed, R.string.convert_pdf_not_supported_format);
            return;
        }

        pdfFile = new File(pdfFilePath);
        // Conversion runs only when no PDF exists at that path; an existing file is opened as it
        // is.
        if (!pdfFile.exists()) {
            if (!ImageHelper.convertImageToPDF(filePath, pdfFilePath)) {
                DebugUtil.e(TAG, MessageFormat.format("PDF 변환 실패! : 원본[{0}] 출력[{1}]", filePath, pdfFilePath));
                AlertHelper.showErrorDialog(this, R.string.convert_pdf_failed, R.string.convert_pdf_cannot_convert);
                return;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // file:// URIs cannot be shared on SDK 24+, so a FileProvider URI is used
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                // From SDK 24 up, a failure to build the URI or launch a viewer is caught and
                // shown as a toast.
                try {
                    Uri uri = FileProvider.getUriForFile(this, "kr.cylevia.documentrecognition_en_pro.provider", pdfFile);
                    startActivity(new Intent(Intent.ACTION_VIEW)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            .setData(uri));
                } catch(Exception ex) {
                    Toast.makeText(DocumentLoadActivity.this, getString(R.string.miss_matching_pdf), Toast.LENGTH_LONG).show();
                }
            } else {
                try {
                    Uri uri = FileProvider.getUriForFile(this, "kr.cylevia.documentrecognition_en_pro.provider", pdfFile);
                    startActivity(new Intent(Intent.ACTION_VIEW)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            .setData(uri));
                } catch(Exception ex) {
                    Toast.makeText(DocumentLoadActivity.this, getString(R.string.miss_matching_pdf), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Below SDK 24 a file URI is passed directly; if no viewer can take it, a dialog
            // offers a ShareDocumentListener action.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).setData(Uri.fromFile(pdfFile)));
            } catch(Exception ex) {
                        new AlertDialog.Builder(this).setTitle(R.string.show_pdf_failed)
                        .setMessage(R.string.show_pdf_app_request)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(R.string.confirm, new ShareDocumentListener(this))
                        .setNegativeButton(R.string.cancel, null).show();
            }
        }
    }

    private void startTranslator(String text, String locale) {
        TranslatorAppLauncher.start(this, text, locale);
    }

    /**
     * The image must lie under a path configured for this FileProvider authority, or getUriForFile
     * throws IllegalArgumentException before the chooser opens.
     */
    private void shareText(String title, File image, String text) {
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                .addCategory(Intent.CATEGORY_DEFAULT).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text)
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "kr.cylevia.documentrecognition_en_pro.provider", image)),
                getString(R.string.share)));
    }

    private void copyText(String text) {
        if (TextUtils.isEmpty(text) ) {
            Toast.makeText(this, getString(R.string.no_available_text), Toast.LENGTH_LONG).show();
            return;
        }

        // A failed clipboard copy shows the same message as empty text.
        if (!ClipboardHelper.copy(this, getString(R.string.clipboard_label), text)) {
            Toast.makeText(this, getString(R.string.no_available_text), Toast.LENGTH_LONG).show();
            return;
        }

        Toast.makeText(this, getString(R.string.copied_to_clipboard), Toast.LENGTH_LONG).show();
    }

    /**
     * Handle the button clicks.
     *
     * @param v The view that was clicked.
     */
    public void onClick(View v) {
        // Ids not listed here are ignored.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.copyButton:
                copyText(editText.getText().toString());
                break;

            case R.id.activity_doc_detail_translate_button:
                startTranslator(editText.getText().toString(), ocrLocale);
                break;

            case R.id.activity_doc_detail_share_button:
                // new File throws NullPointerException when imagePath is null, which happens if
                // the launching intent carried no image extra.
                shareText(getString(R.string.ocr_text_share_title),
                        new File(imagePath),
                        editText.getText().toString());
                break;

            case R.id.toggleButton:
                toggleTextView();
                break;

            case R.id.activity_doc_detail_make_pdf_button:
                convertToPdfAndOpen(imagePath);
                break;
        }
    }
}
