/*
 * Takes the picture that PictureFocusCallback scheduled after a successful focus.
 */
package unnamed;

import kr.cylevia.documentrecognition_en_pro.capture.CaptureActivity;

class TakePictureRunnable implements Runnable {
    final PictureFocusCallback callback;

    TakePictureRunnable(PictureFocusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Null shutter and raw callbacks leave the activity's pictureCallback as the only
        // receiver, and it gets the JPEG data.
        CaptureActivity.getPreview(this.callback.activity).getCamera().takePicture(null, null, this.callback.activity.pictureCallback);
    }
}
