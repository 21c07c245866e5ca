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

import unnamed.TblAltExcelOpenListener;
import unnamed.TblExcelOpenListener;
import unnamed.TblExcelShareDialogListener;
import unnamed.TblPdfShareListener;
import unnamed.TblTextMode;
import unnamed.TblTextToggleListener;

/**
 * 문서 분석 후 결과 표시 화면
 */
public class DocumentPaperTblActivity extends AppCompatActivity {

    private static final String TAG = DocumentPaperTblActivity.class.getSimpleName(); // for Logcat

    boolean textShown = false;
    private TblTextMode textVersion = TblTextMode.source;

    public String firstXlsPath;
    public String secondXlsPath;

    ImageView imageView; // 이미지 표시 View
    public EditText editText; // 문장 목록 View
    ScrollView scrollView; // EditText를 스크롤 가능하게 wrap
    ImageButton toggleButton; // 텍스트 보기 버튼 (이미지/문자 전환 용)
    TextView toggleLabel; // 텍스트 라벨 (이미지/문자 전환 용)
    TextView firstFileView; // 첫번째 파일 이름
    TextView secondFileView; // 두번째 파일 이름
    public File pdfFile;

    String firstFileName,secondFileName;

    Integer documentId = null;

    String imagePath;  // OCR 입력 이미지 파일 경로
    public String ocrText;  // OCR 결과 텍스트
    String ocrLocale;   // OCR 결과 텍스트 언어정보
    ArrayList<TextCorrection.Word> ocrWords = new ArrayList<>();
    TextCorrection.TextDirection textDirection; // OCR 텍스트 방향

    private long jobStarted;    // OCR 작업 시작 시간
    private long ocrCompleted;  // OCR 인식 완료 시간

    /**
     * These static accessors let the long-press listener read and change the text version.
     * setTextVersion returns the version it stored.
     */
    public static TblTextMode getTextVersion(DocumentPaperTblActivity activity) {
        return activity.textVersion;
    }

    public static TblTextMode setTextVersion(DocumentPaperTblActivity activity, TblTextMode mode) {
        activity.textVersion = mode;
        return mode;
    }

    public static String getCorrectedText(DocumentPaperTblActivity activity) {
        return activity.buildCorrectedText();
    }

    /**
     * Inserts the record at most once per screen, and it stores the raw OCR text, not
     * the corrected text shown. If the returned URI is null, documentId stays null and later text
     * updates are skipped.
     */
    private void saveDocumentRecord() {
        if (documentId != null) return;
        Uri uri = DatabaseHelper.saveDocument(this, imagePath, ocrText, 3);
        if (uri != null) {
            documentId = Integer.parseInt(uri.getLastPathSegment());
        }
    }

    /**
     * Writes the edited text over the stored record. Does nothing until a record exists, and an
     * empty editor never overwrites stored text.
     */
    private void updateDocumentText() {
        if (documentId == null)
            return;

        String correctedText = editText.getText().toString();
        if (!TextUtils.isEmpty(correctedText)) {
            DatabaseHelper.updateDocumentText(this, documentId, correctedText);
        }
    }

    /**
     * 글자좌표를 기준으로 개행 문자를 보정 (개행문자가 있지만, 같은 문장인 경우)
     *
     * @return 개행을 보정 처리된 문장
     */
    private String buildCorrectedText() {
        // Works backward from the last line break. ocrWords is indexed by character position in
        // ocrText, so entry i describes character i, and null entries are skipped. Returns ocrText
        // unchanged when either is empty.
        if (ocrText.isEmpty() || ocrWords.isEmpty()) return ocrText;
        DebugUtil.v(TAG, "원본 텍스트 : " + ocrText);

        String buffer = ocrText;
        StringBuilder correctedText = new StringBuilder();
        Pattern p;
        Matcher m, newLineMatcher;
        while (true) {
            // Matches the last line that ends in break characters: at least one non-break
            // character, the whole break run, and no further break in the text after it. For
            // "ab\ncd\n\nef" it matches "cd\n\n" starting at index 3.
            p = Pattern.compile(".+[\\f\\n\\r]+(?!.*[\\f\\n\\r])");
            m = p.matcher(buffer);

            if (!m.find())
                break;

            DebugUtil.v(TAG, "개행 문자 포함된 마지막 라인 : " + m.group());

            int offset;
            int end; // 끝난 인덱스

            String current;     // 라인의 개행문자 바로 앞부분
            String frontStr = ""; // 개행문자 기준 앞 문장
            String backStr = "";  // 개행문자 기준 뒷 문장

            // Same pattern without the leading text, so it finds the trailing break run inside the
            // matched line. In the example the run spans 2 to 4 of "cd\n\n", which gives offset 5
            // and end 7 in the buffer.
            newLineMatcher = Pattern.compile("[\\f\\n\\r]+(?!.*[\\f\\n\\r])").matcher(m.group());
            newLineMatcher.find();
            offset = m.start() + newLineMatcher.start();
            end = m.start() + newLineMatcher.end();

            // The text after the break run, taken before the buffer shrinks. Only a last line
            // without a break of its own leaves any.
            if (end >= buffer.length())
                backStr = "";
            else
                backStr = buffer.substring(end, buffer.length());

            // Drops the matched line from the buffer. The buffer strictly shrinks, so the loop
            // ends once no break-terminated line is left.
            if (m.start() == 0)
                buffer = "";
            else
                buffer = buffer.substring(0, m.start());

            current = m.group().substring(0, newLineMatcher.start());

            frontStr = buffer;
            String[] frontString = frontStr.split("\n");
            // A buffer made only of breaks splits into no element at all. frontStr only feeds the
            // log.
            frontStr = frontString.length == 0 ? "" : frontString[frontString.length - 1];

            DebugUtil.v(TAG, "개행 문자 기준 앞부분 : ..." + frontStr);
            DebugUtil.v(TAG, "개행 문자 제외한 부분 : " + current);
            DebugUtil.v(TAG, "개행 문자 기준 뒷부분 : " + backStr);

            // 직전 글자
            int before = -1;
            // Nearest character before the break that has a valid region. The scan indexes
            // ocrWords by text offset, so the list must hold at least offset entries.
            for (int i = offset - 1; i >= 0; i--) {
                if (ocrWords.get(i) == null)
                    continue;

                TextCorrection.Word word = ocrWords.get(i);
                if (word.isValidRegion()) {
                    before = i;
                    break;
                }
            }

            // 인식된 글자 없음 : 개행문자 넘기고, 원본 유지
            if (before == -1) {
                correctedText.insert(0, m.group() + backStr);
                continue;
            }

            // 직후 글자(개행 문자 끝 위치 +1 ~ 끝까지)
            int after = -1;
            // Nearest valid character, searched from the first one after the break run to the end
            // of the word list.
            for (int i = end; i < ocrWords.size(); i++) {
                if (ocrWords.get(i) == null)
                    continue;

                TextCorrection.Word word = ocrWords.get(i);
                if (word.isValidRegion()) {
                    after = i;
                    break;
                }
            }

            // 직후 글자를 찾지 못함 : 개행문자 넘기고, 원본 유지
            if (after == -1) {
                correctedText.insert(0, m.group() + backStr);
                continue;
            }

            TextCorrection.Word textBefore = ocrWords.get(before);
            TextCorrection.Word textAfter = ocrWords.get(after);

            // 글자 정보가 유효하지 않은 경우 : 넘김
            if (!textBefore.isValidRegion() || !textAfter.isValidRegion()) {
                continue;
            }

            // 글자 관계 정보 :
            //  - 같은 줄에 있는 경우
            //  - 같은 문장으로 연결된 경우
            //  - 아무 영향이 없는 경우
            TextCorrection.SiteInformation siteInfo = TextCorrection.getSiteRelation(textBefore, textAfter, textDirection);
            // The relation between the two characters decides the join. Adjacent drops the break,
            // spaced and near turn it into one space, and anything else keeps the line as
            // recognised.
            switch (siteInfo.getRelation()) {
                case adjacent:
                    // 이어지는 문장 : 개행문자 제거
                    DebugUtil.v(TAG, MessageFormat.format("개행 문자 제거하고 연결. offset[{0}] [{1} >><< {2}]",
                            offset, textBefore.getText(), textAfter.getText()));
                    correctedText.insert(0, current + backStr);
                    break;

                case spaced: // 공백이 있음 : 해당 위치에 개행문자 대신 공백 삽입
                case near:   // 가까운 위치에 있음 : 개행문자는 공백으로 변환
                    DebugUtil.v(TAG, MessageFormat.format("개행 문자 제거하고 공백 삽입. offset[{0}] [{1} >><< {2}]",
                            offset, textBefore.getText(), textAfter.getText()));
                    correctedText.insert(0, current + " " + backStr);
                    break;

                default:
                    // 영향주지 않음 : 원본
                    correctedText.insert(0, m.group() + backStr);
                    break;
            }
        }

        // No line in the leftover text ends in a break, and it goes in front. A whitespace-only
        // remainder is preceded by a newline.
        if(!buffer.isEmpty()) {
            if (buffer.trim().isEmpty())
                correctedText.insert(0, "\n" + buffer);
            else
                correctedText.insert(0, buffer);
        }

        String result = correctedText.toString();
        DebugUtil.v(TAG, "보정된 텍스트 : " + result);
        // If correction shrank the text to 70% or less of the original, the original is returned.
        // With 100 characters of OCR text, a 70-character result is discarded and a 71-character
        // one is kept.
        return result.length() <= ocrText.length() * 0.7f ? ocrText : result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ActionBar에 로고 표시
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true); // 로고 표시 여부
            actionBar.setIcon(R.drawable.ic_actionbar); // 로고 이미지
        }

        setContentView(R.layout.document_option_model_tbl);
        setTitle(" "+getString(R.string.action_doc_title));

        // 키보드 자동 띄우지 않기
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        imageView = (ImageView) findViewById(R.id.imageView);

        editText = (EditText) findViewById(R.id.editText);
        editText.setMovementMethod(LinkMovementMethod.getInstance());
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        Intent intent = getIntent();
        imagePath = intent.getStringExtra("extras.image");
        // Both spreadsheet paths come from the image path. Every "Scaled" becomes 1 or 2 and every
        // "jpg" becomes xls, anywhere in the path. For /a/docScaled.jpg this gives /a/doc1.xls and
        // /a/doc2.xls.
        firstXlsPath = imagePath.replaceAll("Scaled","1").replaceAll("jpg","xls");
        secondXlsPath = imagePath.replaceAll("Scaled","2").replaceAll("jpg","xls");

        File firstFile = new File(firstXlsPath);
        String firstname = firstFile.getName();
        int pos1 = firstname.lastIndexOf(".");
        firstname = firstname.substring(0, pos1);

        File secondFile = new File(secondXlsPath);
        String secondname = secondFile.getName();
        int pos2 = secondname.lastIndexOf(".");
        secondname = secondname.substring(0, pos2);

        firstFileView = (TextView) findViewById(R.id.firstFileView);
        secondFileView = (TextView) findViewById(R.id.secondFileView);
        firstFileView.setText(firstname);
        secondFileView.setText(secondname);
        firstFileName = firstname;
        secondFileName = secondname;
        firstFileView.setOnClickListener(new TblExcelOpenListener(this)); // 첫번째파일 열기
        secondFileView.setOnClickListener(new TblAltExcelOpenListener(this)); // 두번째파일 열기

        ocrText = intent.getStringExtra("extras.ocr_text");
        ocrLocale = intent.getStringExtra("extras.ocr_locale");
        ocrWords = intent.getParcelableArrayListExtra("extras.ocr_syllables");
        textDirection = intent.getParcelableExtra("extras.ocr_direction");
        jobStarted = intent.getLongExtra("extras.job_started", 0);
        ocrCompleted = intent.getLongExtra("extras.ocr_completed", 0);

        toggleButton = (ImageButton) findViewById(R.id.toggle);
        toggleLabel = (TextView) findViewById(R.id.toggleLabel);

        // Long press on the copy button switches text mode only in debuggable builds.
        if (DebugUtil.isDebuggable()) {
            ImageButton copybtn = (ImageButton) findViewById(R.id.copy);
            copybtn.setOnLongClickListener(new TblTextToggleListener(this));
        }

        // show image
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_user));
        }

        // make image view zoomable
        PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        attacher.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // show corrected text
        textVersion = TblTextMode.adjusted;
        editText.setText(buildCorrectedText());

        // save result in database, once: a screen the system recreates keeps the row it saved
        if (savedInstanceState != null && savedInstanceState.containsKey("documentId")) {
            documentId = savedInstanceState.getInt("documentId");
        }
        saveDocumentRecord();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (documentId != null) {
            outState.putInt("documentId", documentId);
        }
    }

    @Override
    public void onBackPressed() {
        // Hands the launching intent back unchanged as the result.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onPause() {
        // Runs on every pause, so edits reach the database whenever the screen leaves the
        // foreground.
        updateDocumentText();

        super.onPause();
    }

    private void toggleTextView() {
        // textShown is read before it flips. When it is false, this call shows the image, hides
        // the text, and sets the button and label to offer the text view.
        imageView.setVisibility(textShown ? View.INVISIBLE : View.VISIBLE);
        scrollView.setVisibility(!textShown ? View.INVISIBLE : View.VISIBLE);

        String textTitle = getString(R.string.action_title_text);
        String imageTitle = getString(R.string.action_title_image);
        toggleButton.setImageResource(textShown ? R.drawable.ic_doc_photo : R.drawable.ic_doc_text);
        toggleLabel.setText(textShown ? imageTitle : textTitle);

        // 텍스트 보여지는 상태에서는 키보드 숨기기
        if (!textShown)
            KeyboardHelper.hideKeyboard(this);

        textShown = !textShown; // toggle
    }

    /**
     * pdf 파일로 변환하여 보기
     */
    private void convertAndOpenPdf(String srcPath) {
        // check source path
        if (TextUtils.isEmpty(srcPath)) {
            DebugUtil.e(TAG, "PDF 원본 경로가 비어 있음!");
            AlertHelper.showErrorDialog(this, R.string.title_error, R.string.msg_error_nosource);
            return;
        }

        // build target file path
        String targetPath;
        // Only .jpg and .png sources are converted. replace swaps every occurrence of the
        // extension in the path, not only the suffix.
        if (srcPath.endsWith(".jpg")) {
            targetPath = srcPath.replace(".jpg", ".pdf");
        } else if (srcPath.endsWith(".png")) {
            targetPath = srcPath.replace(".png", ".pdf");
        } else {
            DebugUtil.e(TAG, MessageFormat.format("PDF 변환 : 지원하지 않는 포맷의 파일[{0}]!", srcPath));
            AlertHelper.showErrorDialog(this, R.string.title_error, R.string.msg_invalid_pdf_format);
            return;
        }

        // convert
        pdfFile = new File(targetPath);
        // An existing PDF at the target path is reused. Conversion runs only when the file is
        // missing.
        if (!pdfFile.exists() && !ImageHelper.convertImageToPDF(srcPath, targetPath)) {
            DebugUtil.e(TAG, MessageFormat.format("PDF 변환 실패! : 원본[{0}] 출력[{1}]", srcPath, targetPath));
            AlertHelper.showErrorDialog(this, R.string.title_error, R.string.msg_pdf_convert_failed);
            return;
        }

        // open pdf
        boolean unable_to_open_resolve_activity = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N on, a failure is caught and leads to the toast below.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                try {
                    Uri uri = FileProvider.getUriForFile(this, "kr.cylevia.documentrecognition_en_pro.provider", pdfFile);
                    Intent openPdf = new Intent(Intent.ACTION_VIEW)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            .setData(uri);
                    startActivity(openPdf);

                } catch (Exception e) {
                    unable_to_open_resolve_activity = true;
                }
            } else {
                try {
                    Uri uri = FileProvider.getUriForFile(this, "kr.cylevia.documentrecognition_en_pro.provider", pdfFile);
                    Intent openPdf = new Intent(Intent.ACTION_VIEW)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            .setData(uri);
                    startActivity(openPdf);
                } catch (Exception e) {
                    unable_to_open_resolve_activity = true;
                }
            }
        } else {
            // Before N a plain file URI is used, and a missing PDF viewer ends in the install
            // dialog.
            Intent openPdf = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = Uri.fromFile(pdfFile);
            openPdf.setData(uri);

            try {
                startActivity(openPdf);
            } catch (Exception e) {
                // PDF 열기 프로그램이 없는 경우 안내 다이얼로그
                AlertDialog.Builder dlg = new AlertDialog.Builder(this);
                dlg.setTitle(R.string.pdf_viewer_missing_title);
                dlg.setMessage(R.string.pdf_viewer_missing_message);
                dlg.setIcon(android.R.drawable.ic_dialog_alert);
                dlg.setPositiveButton(R.string.action_install, new TblPdfShareListener(DocumentPaperTblActivity.this));
                dlg.setNegativeButton(R.string.action_cancel, null);
                dlg.show();
            }
        }

        // Set only in the branches from N on.
        if (unable_to_open_resolve_activity) {  // 잘못된 인탠트인 경우의 메시지 처리
            Toast.makeText(this, getString(R.string.msg_pdf_no_resolve_activity), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 번역 기능 제공
     */
    private void translateText(String sourceText, String ocrLocale) {
        TranslatorAppLauncher.start(this, sourceText, ocrLocale);
    }

    /**
     * 공유할 대상을 고르는 다이얼로그를 띄운다.
     *
     * @param mimeType 공유 타입 (사용하지 않음)
     * @param fileToShare 공유할 파일 (사용하지 않음)
     * @param msgToShare 공유할 메시지 (사용하지 않음)
     */
    private void showShareDialog(String mimeType, File fileToShare, String msgToShare) {
        AlertDialog.Builder builder = new AlertDialog.Builder( this ); //AlertDialog.Builder 객체 생성

        builder.setTitle(R.string.paper_tbl_first_file); //dialog 제목 설정
        // The listener receives the item position: 0 is the first file, 1 the second, 2 the email
        // entry.
        final CharSequence items[] = {firstFileName,secondFileName,getString(R.string.action_email)};              //버튼에 넣을 item
        builder.setItems(items, new TblExcelShareDialogListener(this));  //버튼 생성
        AlertDialog dialog = builder.create();    //알림창 객체 생성
        dialog.show();    // 알림창 띄우기
    }

    /**
     * 클립보드에 복사한다.
     *
     * @param msg 복사할 텍스트
     */
    private void copyToClipboard(String msg) {
        // An empty editor and a failed copy both show the same no-text message.
        if (TextUtils.isEmpty(msg)) {
            Toast.makeText(this, getString(R.string.msg_no_text_result), Toast.LENGTH_LONG).show();
            return;
        }

        if (!ClipboardHelper.copy(this, getString(R.string.action_copy_clip_label), msg)) {
            Toast.makeText(this, getString(R.string.msg_no_text_result), Toast.LENGTH_LONG).show();
            return;
        }

        Toast.makeText(this, getString(R.string.msg_clipboard_copied), Toast.LENGTH_LONG).show();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                showShareDialog(getString(R.string.action_share_email_type), new File(imagePath), editText.getText().toString());
                break;
            case R.id.toggle:
                toggleTextView();
                break;
            case R.id.copy:
                copyToClipboard(editText.getText().toString());
                break;
            case R.id.trans:
                translateText(editText.getText().toString(),ocrLocale);
                break;
            case R.id.pdf:
                // The PDF is made from the source image, not from the edited text.
                convertAndOpenPdf(imagePath);
                break;
            default:
                break;
        }
    }

}
