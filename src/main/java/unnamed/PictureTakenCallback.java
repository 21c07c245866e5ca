/*
 * Receives the JPEG bytes of a taken picture and hands them to a new WriteJpegTask, together with
 * the picture size, the activity's orientation and its output path.
 */
package unnamed;

import android.hardware.Camera;

import kr.cylevia.documentrecognition_en_pro.capture.CaptureActivity;
import kr.cylevia.documentrecognition_en_pro.capture.WriteJpegTask;

public class PictureTakenCallback implements Camera.PictureCallback {

    final CaptureActivity activity;

    public PictureTakenCallback(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] imgData, Camera camera) {
        // Size and orientation are read now, when the picture arrives, so a later rotation does
        // not change what is passed on.
        new WriteJpegTask(this.activity).execute(new JpegData(camera.getParameters().getPictureSize().width,
                camera.getParameters().getPictureSize().height,
                this.activity.getOrientation(), imgData,CaptureActivity.getOutputPath(this.activity)));
    }
}
