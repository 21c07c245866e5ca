/*
 * Shows one captured document image, runs text recognition on it, hands the OCR output to
 * DocumentPaperActivity and relays that activity's answer back to its own caller. The image path
 * arrives in the "extras.image" extra. The floating button's listener calls startRecognition,
 * which goes through checkAndRecognize and runOcr to start an OCRTask; its outcome arrives in
 * onOCRCompletedEvent. Start and completion times are kept in fields so both can be forwarded with
 * the recognition result. When the follow-up activity returns, onActivityResult turns its request
 * code into a new/existing flag and finishes this activity.
 */
package kr.cylevia.documentrecognition_en_pro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoViewAttacher;

import java.io.File;
import java.text.MessageFormat;

import kr.cylevia.recognitionlib.google.OCRTask;
import kr.cylevia.recognitionlib.util.AlertHelper;
import kr.cylevia.recognitionlib.util.DebugUtil;
import kr.cylevia.recognitionlib.util.PreferenceHelper;

import unnamed.SingleDocumentClickListener;

public class SingleDocumentActivity extends AppCompatActivity implements OCRTask.OCRTaskListener {
    /**
     * Set by runOcr to the value it is given; checkAndRecognize passes RESULT_CANCELED.
     */
    Integer requestCode = null;

    /**
     * Holds the path only when the extra pointed at an existing file; it stays null otherwise.
     */
    public String imagePath=null;
    /**
     * Wall-clock millis taken when runOcr starts; ocrCompletedTime is taken in the callback, and
     * both go to DocumentPaperActivity as extras.
     */
    private long jobStartTime;
    private long ocrCompletedTime;

    /**
     * Static entry point so the click listener object can reach the private checkAndRecognize of
     * the given activity.
     */
    public static void startRecognition(final SingleDocumentActivity ctx, final String filepath) {
        ctx.checkAndRecognize(filepath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 액션바를 이용할 때 아래 코드로 적용
        ActionBar ab = getSupportActionBar();
        // 아이콘을 표시하자.
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            ab.setIcon(R.drawable.main_icon);
        }

        setContentView(R.layout.activity_single_document);
        this.setTitle(" " + getString(R.string.single_titles));
        // 인식할 이미지 경로를 넘겨받음
        final ImageView holder = (ImageView) findViewById(R.id.image_holder);
        final String fpath = getIntent().getStringExtra("extras.image");
        // When the file exists, the decoded bitmap is shown with PhotoViewAttacher for pinch zoom
        // and pan, fitted to the centre; otherwise the platform alert icon is shown, scaled only
        // to fit inside the view.
        if (new File(fpath).exists()) {
            imagePath = fpath;
            Bitmap bit = BitmapFactory.decodeFile(imagePath);
            holder.setImageBitmap(bit);
            PhotoViewAttacher mAttacher = new PhotoViewAttacher(holder);
            mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_dialog_alert);
            holder.setImageBitmap(icon);
            holder.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        FloatingActionButton fab = (FloatingActionButton) this.findViewById(R.id.fab);
        // The listener is given this activity so it can start recognition on it.
        fab.setOnClickListener(new SingleDocumentClickListener(this));
    }

    private void runOcr(int requestCode, String fpath) {
        jobStartTime = System.currentTimeMillis();
        this.requestCode = requestCode;
        // The bitmap is decoded again from the given path on the calling thread and handed to the
        // task; the hint strings are the messages the task shows while it runs.
        Bitmap bit = BitmapFactory.decodeFile(fpath);
        new OCRTask(this, this, getString(R.string.hint_language_korean),
                getString(R.string.hint_boundary), getString(R.string.hint_recon_start),
                getString(R.string.hint_process_start), getString(R.string.hint_process_complete)
        ).execute(bit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only two request codes are accepted and any other throws: 1001 becomes flag 1, and 1002,
        // used below when launching DocumentPaperActivity, becomes 0.
        switch (requestCode) {
            case 1001: { // 신규 문서 입력일 경우
                // A canceled 1001 result is reported as RESULT_FIRST_USER, so the caller sees a
                // code different from the RESULT_CANCELED that onBackPressed sets.
                if (resultCode == RESULT_CANCELED)
                    resultCode = RESULT_FIRST_USER;
                requestCode = 1;
                break;
            }
            case 1002: { // 신규 문서가 아닐 경우
                requestCode = 0;
                break;
            }
            default:
                throw new RuntimeException("invalid request code!");
        }
        // The flag is attached only when the child returned no intent; it goes on this activity's
        // own launch intent, which is then sent back. A returned intent is forwarded unchanged.
        if (data == null) {
            data = getIntent();
            data.putExtra("extras.document.new", requestCode);
        }
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Marks a back press as canceled before the default handling finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void checkAndRecognize(String filepath) {
        // 서버 전송 금지시 인식 불가 처리
        if (!PreferenceHelper.isEnabledToSendMmsToServer(this)) {
            AlertHelper.showDialog(this, R.drawable.ic_alert, R.string.hint_error_recognition, R.string.hint_server_disabled);
            return;
        }
        // A null or empty path only shows a toast, and no task is started.
        if (TextUtils.isEmpty(filepath)) {
            Toast.makeText(this, R.string.hint_image_not_exists, Toast.LENGTH_SHORT).show();
            return;
        } else {
            runOcr(RESULT_CANCELED, filepath);
        }

    }

    @Override
    public void onOCRCompletedEvent(final OCRTask.Result result) {
        // The completion time is recorded for every outcome, but it is forwarded only on success.
        ocrCompletedTime = System.currentTimeMillis();
        if (result != null) {
            // On success, DocumentPaperActivity is started with request code 1002. It carries the
            // locale, image, text, direction, both timestamps and the syllable list, and its
            // answer comes back through onActivityResult.
            if (result.success) {
                // 디버그 모드일 경우 OCR 인식 시간을 Toast 메시지로 보여줌
                if (DebugUtil.isDebuggable()) {
                    // elapsed is in milliseconds; for example, 2345 is shown as 2.345 seconds,
                    // with at most three decimals.
                    String desc = MessageFormat.format("텍스트 인식에 {0,number,#.###} 초가 소요되었습니다.", result.elapsed / 1000.0f);
                    Toast.makeText(this, desc, Toast.LENGTH_LONG).show();
                }

                // 문서 분석 처리하는 액티비티 시작
                startActivityForResult(
                        new Intent(this, DocumentPaperActivity.class)
                                .putExtra("extras.ocr_locale", result.locale)
                                .putExtra("extras.image", result.image)
                                .putExtra("extras.ocr_text", result.wholeText)
                                .putExtra("extras.ocr_direction", result.direction)
                                .putExtra("extras.job_started", jobStartTime)
                                .putExtra("extras.ocr_completed", ocrCompletedTime)
                                .putParcelableArrayListExtra("extras.ocr_syllables", result.texts),
                        1002
                );
            } else {
                // 서비스가 차단된 상태일 경우 알림을 주고 서버 전송을 막는다.
                if (result.serviceDisabled) {
                    // Clearing the preference blocks later recognition in checkAndRecognize; after
                    // the dialog, no error-specific message follows.
                    PreferenceHelper.setEnabledToSendMmsToServer(this, false);
                    AlertHelper.showDialog(this, R.drawable.ic_alert, R.string.hint_error_recognition, R.string.hint_server_disabled);
                    return;
                }

                // 오류에 따른 알림창을 보여준다.
                // 기본 오류메시지
                String defErrorMessage = getString(R.string.hint_recognition_error);
                // Each listed error gets its own toast or dialog; an error value not listed here
                // shows nothing.
                switch (result.error) {
                    case generic_error: { // 일반 작업 오류시 기본 메시지를 Toast 메시지로 보여주고 해당 메시지를 덧붙여 줌
                        Toast.makeText(this, defErrorMessage + "\n" + getString(R.string.hint_internal_error), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case google_cloud_api_stopped: { // 서버가 차단된 상태일 경우
                        AlertHelper.showDialog(this, R.drawable.ic_alert, R.string.hint_error_recognition, R.string.hint_server_stopped);
                        break;
                    }
                    case google_cloud_api_failed: { // Google Cloud 엔진 내부 오류 발생
                        Toast.makeText(this, defErrorMessage, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case text_direction_error: {
                        AlertHelper.showErrorDialog(this, R.string.hint_error_direction, R.string.hint_rotation_error);
                        break;
                    }
                    case network_error: {
                        Toast.makeText(this, defErrorMessage + "\n" + getString(R.string.hint_network_error), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        } else {
            // A null result is reported as a generic recognition failure.
            Toast.makeText(this, R.string.hint_recognition_error, Toast.LENGTH_SHORT).show();
        }
    }
}
