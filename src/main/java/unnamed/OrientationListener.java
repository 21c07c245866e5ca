/*
 * Passes each device orientation reading to CaptureActivity.onOrientationChanged, along with the
 * activity it was built for.
 */
package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;

import kr.cylevia.documentrecognition_en_pro.capture.CaptureActivity;

public class OrientationListener extends OrientationEventListener {
    final CaptureActivity activity;

    public OrientationListener(CaptureActivity activity, Context context, int rate) {
        super(context, rate);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // orientation is in degrees from 0 to 359, or ORIENTATION_UNKNOWN (-1) when the device
        // lies flat.
        CaptureActivity.onOrientationChanged(this.activity,orientation);
    }
}
