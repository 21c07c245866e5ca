package kr.cylevia.documentrecognition_en_pro.capture;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import kr.cylevia.documentrecognition_en_pro.R;
import kr.cylevia.recognitionlib.util.DebugUtil;
import kr.cylevia.recognitionlib.util.OnSingleClickListener;

import unnamed.PictureFocusCallback;
import unnamed.PictureTakenCallback;
import unnamed.OrientationListener;
import unnamed.ShutterClickListener;

/**
 * 문서 이미지 획득을 위한 카메라 Activity.
 *
 * {@link #EXTRA_OUTPUT} 값으로 전달된 경로에 촬영한 사진을 저장하고, 그 경로를 반환한다.
 */
public class CaptureActivity extends AppCompatActivity implements WriteJpegTask.WriteJpegListener {

    /**
     * 외부로부터 전달받은 jpeg 이미지 파일 저장 위치.
     */
    public static final String EXTRA_OUTPUT = "output";

    // Camera.PictureCallback callback method
    public Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);
    // Camera.AutoFocusCallback callback method
    public Camera.AutoFocusCallback autoFocusCallback = new PictureFocusCallback(this);
    // View.OnClickListener callback method
    public OnSingleClickListener shutterClickListener = new ShutterClickListener(this);


    /**
     * 인식할 문서 획득을 위한 카메라 프리뷰.
     */
    private CapturePreview preview;
    /**
     * 카메라 프리뷰를 담고있는 프레임.
     */
    private FrameLayout previewFrame;

    /**
     * 안내 메시지를 표시하는 TextView.<br>
     */
    private TextView hintText;
    /**
     * Activity의 view.
     */
    private View decorView;
    /**
     * {@link #decorView}에 적용할 systemUiVisibility.
     */
    private int systemUiFlags;
    /**
     * 촬영된 사진를 저장할 파일 경로.
     */
    private String outputPath = null;
    /**
     * 안내 TextView 회전에 따라 보정된 단말 방향 값.<br>
     * {@link #getOrientation() orientation}을 찾지 못했을 땐 0을 사용한다.
     */
    private int orientation = 0;
    /**
     * 안내 메시지 회전을 위한 단말 방향 감지 listener. 종료 시 해제한다.
     */
    private OrientationEventListener orientationEventListener;

    public static String getOutputPath(CaptureActivity activity) {
        return activity.outputPath;
    }

    public static void onOrientationChanged(CaptureActivity activity, int rotation) {
        activity.rotateHint(rotation);
    }

    public static CapturePreview getPreview(CaptureActivity activity) {
        return activity.preview;
    }

    public static FrameLayout getPreviewFrame(CaptureActivity activity) {
        return activity.previewFrame;
    }

    /**
     * After this call rotateHint ignores every later orientation change, so the hint keeps the
     * last rotation it was given.
     */
    public static void endCapture(CaptureActivity activity) {
        activity.stopCapturing();
    }

    /**
     * Returns the corrected device direction, always one of 0, 90, 180 or 270; it stays 0 until
     * the first known rotation arrives.
     */
    public int getOrientation() {
        synchronized (this){
            return orientation;
        }
    }


    /**
     * Starts true, and only stopCapturing sets it to false; nothing here sets it back.
     */
    private boolean capturing = true;

    private void stopCapturing(){
        synchronized (this){
            capturing = false;
        }
    }

    private boolean isCapturing(){
        synchronized (this){
            return capturing;
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);

        /**
         * 파일 저장 경로를 구한다.
         */
        this.outputPath = getIntent().getStringExtra(EXTRA_OUTPUT);


        this.preview = (CapturePreview) findViewById(R.id.capture_preview);

        this.previewFrame = findViewById(R.id.frame_preview);

        this.hintText = findViewById(R.id.view_icon_hint);

        preview.setOnClickListener(shutterClickListener);

        /*
         * 전체 화면을 사용하기 위해 Activity view의 System Visibility를 설정한다.
         * - 네비게이션 바와 상태 표시줄을 숨긴다.
         * - IMMERSIVE_STICKY(System Visibility 변화시 일정 시간 후 자동으로 숨김) 사용.
         */
        this.decorView = getWindow().getDecorView();
        // The current flags are read first and the immersive flags are ORed in, so any flags
        // already set on the decor view are kept.
        this.systemUiFlags = getWindow().getDecorView().getSystemUiVisibility();
        this.systemUiFlags |=
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                ;


        // The listener is enabled only when the sensor can report orientation; otherwise the hint
        // keeps its layout rotation and orientation stays 0.
        this.orientationEventListener = new OrientationListener(this, this, SensorManager.SENSOR_DELAY_UI);

        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }


    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        // Left enabled, the sensor would keep reporting to the finished screen and hold it.
        orientationEventListener.disable();
    }

    @Override
    public void onResume() {
        super.onResume();

        Toast.makeText(
                this,
                "촬영하려면 화면을 탭하세요.",
                Toast.LENGTH_SHORT

        ).show();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus) {
            // The flags are applied again on every focus gain so that full screen comes back after
            // the window has lost focus or the system bars were shown.
            decorView.setSystemUiVisibility(systemUiFlags);
        }
    }




    /**
     * orientationListener로부터 호출된다.
     * 넘어온 방향으로 안내 메시지 자체를 회전시킨다.
     *
     * @param rotation {@link OrientationEventListener#onOrientationChanged(int)}에 전달된 값.
     */
    private void rotateHint(int rotation) {

        // 0~360값으로 반환되지 않는 경우(flat이나 지면과 수직일 때) 카메라 방향을 변경하지 않는다.
        if (rotation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }

        // capture가 끝난 상태이면 카메라 방향을 변경하지 않는다.
        if(!isCapturing()){
            return;
        }

        // 단말기의 회전값에 가장 가까운 방향으로 짧은 회전이 시행될 수 있도록 값을 보정한다.
        int balancedRotation = ((rotation + 45) / 90) * 90;
        // 카메라가 단말 회전 방향 대로 회전되었을 때, 실제 카메라 방향을 계산한다.(단말 회전각의 수직 방향)
        int balancedDeviceRotation = (balancedRotation + 90) % 360;
        // 보정된 값이 이전 각과 다를 경우만 카메라 방향을 다시 설정한다.
        if (this.orientation == balancedDeviceRotation) {
            return;
        }

        DebugUtil.d("cap.activity", String.format(Locale.ENGLISH, "카메라 회전 감지 : 보정된 방향[%d] 회전 번경됨[%d >> %d]", balancedRotation, this.orientation, balancedDeviceRotation));

        // 90 and 270 are swapped (90 becomes 270, 270 becomes 90); 0, 180 and 360 are used as they
        // are, and 360 looks the same as 0.
        final float rotateView = balancedRotation != 90 && balancedRotation != 270 ? balancedRotation : (balancedRotation + 180) % 360;
        this.hintText.setRotation(rotateView);

        this.orientation = balancedDeviceRotation;

    }

    @Override
    public void onWriteJpegCompleteEvent(boolean success) {

        // The launching Intent is reused as the result, so its extras come back with EXTRA_OUTPUT
        // set to the path, even on failure.
        Intent returnIntent = getIntent();
        returnIntent.putExtra(EXTRA_OUTPUT, outputPath);
        // A failed write is reported as RESULT_FIRST_USER rather than RESULT_CANCELED.
        setResult(success ? Activity.RESULT_OK : Activity.RESULT_FIRST_USER, returnIntent);

        finish();
    }
}
