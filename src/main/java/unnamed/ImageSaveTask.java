package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.media.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import kr.cylevia.documentrecognition_en_pro.camera2basic.Camera2BasicFragment;

/**
 * Saves a JPEG {@link Image} into the specified {@link File}, then returns the output path
 * as the activity result and finishes the activity.
 */
public class ImageSaveTask implements Runnable {

    final Camera2BasicFragment fragment;

    private final Image image;
    private final File file;

    ImageSaveTask(Camera2BasicFragment fragment, Image image, File file) {
        this.fragment = fragment;
        this.image = image;
        this.file = file;
    }

    @Override
    public void run() {
        // JPEG images carry a single plane, so plane 0 holds the whole encoded file.
        ByteBuffer buffer = this.image.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        FileOutputStream output = null;
        boolean written = false;
        try {
            output = new FileOutputStream(this.file);
            output.write(bytes);
            written = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The image goes back to the reader even when the write fails.
            this.image.close();
            // The result is delivered only if the bytes were written and the stream closed. If
            // opening or writing failed, the activity stays open.
            if (output != null) {
                try {
                    output.close();
                    if (!written) {
                        return;
                    }
                    Camera2BasicFragment.setZoomChanged(this.fragment, false);
                    // The flag is cleared before the interrupt so FocusIndicatorLoopRunnable exits after
                    // its interrupted sleep.
                    Camera2BasicFragment.cameraRunning = false;
                    this.fragment.indicatorThread.interrupt();
                    Intent intent = this.fragment.getActivity().getIntent();
                    intent.putExtra("output", Camera2BasicFragment.getOutputPath());
                    // -1 is Activity.RESULT_OK. The caller reads the saved path from the "output"
                    // extra.
                    this.fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                    this.fragment.getActivity().finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
