package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.media.Image;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import kr.cylevia.documentrecognition_en_pro.R;
import kr.cylevia.documentrecognition_en_pro.camera2basic.Camera2BasicFragment;
import kr.cylevia.documentrecognition_en_pro.camera2basic.CameraActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageSaveTaskTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /** The JPEG the device's image reader hands over: one plane holding the encoded file. */
    static class JpegImage extends Image {
        final byte[] bytes;
        boolean closed;

        JpegImage(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override public int getFormat() { return ImageFormat.JPEG; }
        @Override public int getWidth() { return 4000; }
        @Override public int getHeight() { return 3000; }
        @Override public long getTimestamp() { return 0; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public void close() { closed = true; }

        @Override
        public Plane[] getPlanes() {
            return new Plane[]{new Plane() {
                @Override public int getRowStride() { return 0; }
                @Override public int getPixelStride() { return 0; }
                @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
            }};
        }
    }

    private ActivityController<CameraActivity> controller;

    private CameraActivity start(String output) {
        controller = Robolectric.buildActivity(CameraActivity.class, new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("output", output)).setup();
        return controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void savedImageReturnsItsPath() throws Exception {
        File output = new File(folder.getRoot(), "camera.jpg");
        CameraActivity activity = start(output.getPath());
        Camera2BasicFragment fragment = (Camera2BasicFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        JpegImage image = new JpegImage(jpeg);

        new ImageSaveTask(fragment, image, Camera2BasicFragment.getFile(fragment)).run();

        assertArrayEquals(jpeg, Files.readAllBytes(output.toPath()));
        assertTrue(image.closed);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(output.getPath(), shadowOf(activity).getResultIntent().getStringExtra("output"));
        assertFalse(Camera2BasicFragment.cameraRunning);
    }

    @Test
    public void unwritableFileKeepsTheScreenOpen() {
        String missing = new File(folder.getRoot(), "none/camera.jpg").getPath();
        CameraActivity activity = start(missing);
        Camera2BasicFragment fragment = (Camera2BasicFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        JpegImage image = new JpegImage(new byte[]{1, 2, 3});

        new ImageSaveTask(fragment, image, Camera2BasicFragment.getFile(fragment)).run();

        assertTrue(image.closed);
        assertFalse(activity.isFinishing());
        assertTrue(Camera2BasicFragment.cameraRunning);
    }

    @Test
    public void failedWriteKeepsTheScreenOpen() {
        // The file opens but every write fails, as on a full storage.
        CameraActivity activity = start("/dev/full");
        Camera2BasicFragment fragment = (Camera2BasicFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        JpegImage image = new JpegImage(new byte[]{1, 2, 3});

        new ImageSaveTask(fragment, image, Camera2BasicFragment.getFile(fragment)).run();

        assertTrue(image.closed);
        assertFalse(activity.isFinishing());
        assertTrue(Camera2BasicFragment.cameraRunning);
    }
}
