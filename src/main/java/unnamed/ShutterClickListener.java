/*
 * Starts a capture on a single click. It pins the screen orientation, calls endCapture, then
 * starts autofocus with the activity's autoFocusCallback, whose result decides whether a picture
 * follows.
 */
package unnamed;

import android.content.pm.ActivityInfo;
import android.view.View;

import kr.cylevia.documentrecognition_en_pro.capture.CaptureActivity;
import kr.cylevia.recognitionlib.util.OnSingleClickListener;

public class ShutterClickListener extends OnSingleClickListener {
    final CaptureActivity activity;

    public ShutterClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSingleClick(View v) {
        // NOSENSOR stops the sensor from rotating the screen between the click and the shot.
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        CaptureActivity.endCapture(this.activity);
        CaptureActivity.getPreview(this.activity).getCamera().autoFocus(this.activity.autoFocusCallback);
    }
}
