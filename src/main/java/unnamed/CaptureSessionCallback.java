/*
 * Finishes preview setup once a capture session is configured. It stores the session, sets
 * continuous-picture auto-focus on the preview builder and applies the fragment's request
 * settings. It then builds and stores the preview request and starts it as a repeating request. A
 * failed configuration only shows a toast.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.support.annotation.NonNull;

import kr.cylevia.documentrecognition_en_pro.camera2basic.Camera2BasicFragment;

public class CaptureSessionCallback extends CameraCaptureSession.StateCallback {

    final Camera2BasicFragment fragment;

    public CaptureSessionCallback(Camera2BasicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
        // CameraStateCallback sets the device to null on disconnect or error, and then nothing is
        // stored or started here.
        if (Camera2BasicFragment.getCameraDevice(this.fragment) != null) {
            Camera2BasicFragment.setCaptureSession(fragment, cameraCaptureSession);
            try {
                Camera2BasicFragment.getPreviewRequestBuilder(fragment).set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                // Settings must be applied before build, since the built request keeps only what
                // the builder holds at that moment.
                Camera2BasicFragment.applyRequestSettings(fragment, Camera2BasicFragment.getPreviewRequestBuilder(fragment));
                Camera2BasicFragment.setPreviewRequest(fragment, Camera2BasicFragment.getPreviewRequestBuilder(fragment).build());
                Camera2BasicFragment.getCaptureSession(fragment).setRepeatingRequest(Camera2BasicFragment.getPreviewRequest(this.fragment), Camera2BasicFragment.getCaptureCallback(fragment), Camera2BasicFragment.getBackgroundHandler(this.fragment));
            } catch (CameraAccessException e) {
                // On this exception the stack trace is printed and no repeating request runs.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
        Camera2BasicFragment.showToast(fragment, "Failed");
    }
}
