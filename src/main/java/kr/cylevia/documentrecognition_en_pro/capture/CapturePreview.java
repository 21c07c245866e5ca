package kr.cylevia.documentrecognition_en_pro.capture;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * 인식할 문서 획득을 위한 카메라 프리뷰.
 */

public class CapturePreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * 화면 SurfaceView 제어를 위한 SurfaceHolder.
     */
    private SurfaceHolder holder;
    /**
     * 이미지 촬영을 위한 Camera.
     */
    private Camera camera;

    public CapturePreview(Context context) {
        super(context);

        initHolder();
    }

    public CapturePreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        initHolder();
    }

    public CapturePreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initHolder();
    }

    private void initHolder(){

        // surface-related config 구성
        this.holder = getHolder();
        // SurfaceHolder에 Callback을 등록하여 surface 상태 변화를 수신한다.
        this.holder.addCallback(this);
    }


    public Camera getCamera(){

        return this.camera;

    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        // 후면 카메라를 연다.
        this.camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);

        // 프리뷰를 세로 방향으로 회전한다.
        camera.setDisplayOrientation(90);

        try {
            // A failure here is only printed; surfaceChanged sets the preview display again before
            // starting the preview.
            camera.setPreviewDisplay(holder);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        // The field keeps the released instance until surfaceCreated opens a new camera.
        camera.release();

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        // surface가 없으면 미리보기를 시작하지 않는다.
        if(surfaceHolder.getSurface() == null){
            return;
        }

        try{
            // A failure to stop is ignored, so the parameters below are still applied.
            camera.stopPreview();
        }
        catch(Exception e){
            e.printStackTrace();
        }

        try{

            // 설정된 카메라 파라미터를 재조회 한다.
            Camera.Parameters parameters = camera.getParameters();
            // A mode the camera does not list would make setParameters throw and skip
            // startPreview below, so each mode is set only where the camera supports it.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            }
            camera.setParameters(parameters);

            // 변경된 SurfaceHolder를 설정하고, 화면에 미리보기를 출력.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }
}
