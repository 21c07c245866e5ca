/*
 * Capture callback that accepts results and does nothing with them; only onCaptureCompleted is
 * overridden, so the other callbacks keep CaptureCallback's empty defaults.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.support.annotation.NonNull;

import kr.cylevia.documentrecognition_en_pro.camera2basic.Camera2BasicFragment;

public class EmptyCaptureCallback extends CameraCaptureSession.CaptureCallback {
    final Camera2BasicFragment fragment;

    public EmptyCaptureCallback(Camera2BasicFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Results reach here and are dropped, so a request using this callback changes no fragment
     * state.
     */
    @Override
    public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
    }
}
