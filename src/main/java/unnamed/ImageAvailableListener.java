package unnamed;

import android.media.ImageReader;

import kr.cylevia.documentrecognition_en_pro.camera2basic.Camera2BasicFragment;

/**
 * This a callback object for the {@link ImageReader}. "onImageAvailable" will be called when a
 * still image is ready to be saved.
 */
public class ImageAvailableListener implements ImageReader.OnImageAvailableListener {

    final Camera2BasicFragment fragment;

    public ImageAvailableListener(Camera2BasicFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The image is taken here, and writing it is posted to the background handler. ImageSaveTask
     * closes it. The target file is read at post time.
     */
    @Override
    public void onImageAvailable(ImageReader reader) {
        Camera2BasicFragment.getBackgroundHandler(fragment).post(new ImageSaveTask(fragment, reader.acquireNextImage(), Camera2BasicFragment.getFile(fragment)));
    }
}
