/*
 * Switches the preview torch with a toggle button. On each click it restyles the button and writes
 * the AF, flash and white-balance modes into the preview request builder. It then restarts the
 * session's repeating request from a fresh build, so the change shows in the live preview.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CaptureRequest;
import android.view.View;
import android.widget.ToggleButton;

import kr.cylevia.documentrecognition_en_pro.camera2basic.Camera2BasicFragment;

public class FlashToggleListener implements View.OnClickListener {
    final ToggleButton button;
    final Camera2BasicFragment fragment;

    public FlashToggleListener(Camera2BasicFragment fragment, ToggleButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // ToggleButton flips its checked state before onClick runs, so isChecked here is the new
        // state: unchecked means the torch was just turned off.
        if (!this.button.isChecked()) {
            this.button.setBackgroundDrawable(fragment.getResources().getDrawable(2131165307));
            Camera2BasicFragment.getPreviewRequestBuilder(fragment).set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            Camera2BasicFragment.getPreviewRequestBuilder(fragment).set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            // Torch off pairs with daylight white balance; torch on, below, pairs with
            // fluorescent.
            Camera2BasicFragment.getPreviewRequestBuilder(fragment).set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT);
            try {
                // Replacing the repeating request applies the new settings. The built request is
                // not stored through setPreviewRequest, so getPreviewRequest keeps the one built
                // in CaptureSessionCallback.
                Camera2BasicFragment.getCaptureSession(fragment).setRepeatingRequest(Camera2BasicFragment.getPreviewRequestBuilder(fragment).build(), Camera2BasicFragment.getCaptureCallback(fragment),
                        Camera2BasicFragment.getBackgroundHandler(fragment));
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } else {
            this.button.setBackgroundDrawable(fragment.getResources().getDrawable(2131165308));
            Camera2BasicFragment.getPreviewRequestBuilder(fragment).set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // FLASH_MODE_TORCH keeps the flash lit on every preview frame until a request with
            // FLASH_MODE_OFF replaces it.
            Camera2BasicFragment.getPreviewRequestBuilder(fragment).set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            Camera2BasicFragment.getPreviewRequestBuilder(fragment).set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_FLUORESCENT);
            try {
                Camera2BasicFragment.getCaptureSession(fragment).setRepeatingRequest(Camera2BasicFragment.getPreviewRequestBuilder(fragment).build(), Camera2BasicFragment.getCaptureCallback(fragment),
                        Camera2BasicFragment.getBackgroundHandler(fragment));
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
