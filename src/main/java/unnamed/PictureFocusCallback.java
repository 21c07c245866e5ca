/*
 * Autofocus result handler for the android.hardware.Camera API: success schedules the shot, and
 * failure shows a toast instead.
 */
package unnamed;

import android.hardware.Camera;
import android.widget.Toast;

import kr.cylevia.documentrecognition_en_pro.capture.CaptureActivity;

public class PictureFocusCallback implements Camera.AutoFocusCallback {
    final CaptureActivity activity;

    public PictureFocusCallback(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            // TakePictureRunnable takes the picture 500 ms later, through the preview frame's
            // message queue, and reads the activity through this callback.
            CaptureActivity.getPreviewFrame(this.activity).postDelayed(new TakePictureRunnable(this), 500);
        } else {
            // No picture is taken after a failed focus.
            Toast.makeText(this.activity.getApplicationContext(), "초점을 잡을 수 없습니다.", Toast.LENGTH_LONG).show();
        }
    }
}
