/*
 * Robolectric tests that drive the capture screen from its start to its result. start() builds the
 * activity with an output path and passes the preview a holder that carries a surface. It then
 * seeds the camera's focus modes and fires surfaceChanged, after which the preview runs.
 * tapAndFocus() clicks the preview, answers the autofocus request and runs the main looper until
 * the activity finishes or time runs out. The JpegCamera shadow applies to every test through
 * @Config and reads static fields that setUp resets, so setUp must run before each start().
 */
package kr.cylevia.documentrecognition_en_pro.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;

import kr.cylevia.documentrecognition_en_pro.R;
import unnamed.OrientationListener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureActivityTest.JpegCamera.class)
public class CaptureActivityTest {

    /**
     * The device's part of takePicture: hands real JPEG bytes to the JPEG callback (the stock
     * shadow hands an empty array).
     */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static so the shadow, which Robolectric creates itself, can reach the bytes; setUp
         * rebuilds them before each test.
         */
        static byte[] jpeg;
        /**
         * Comma-separated list that start() writes into the camera's "focus-mode-values"
         * parameter; a test may overwrite it before calling start().
         */
        static String focusModes;
        /**
         * The real Camera behind this shadow, handed back to the picture callback as the device
         * would hand it.
         */
        @RealObject Camera camera;

        /** Like a device, refuses a focus mode that it does not list. */
        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            // getSupportedFocusModes parses the seeded "focus-mode-values" list, so with only
            // "auto" listed a request for continuous-picture throws here.
            // aCameraWithoutContinuousFocusStillPreviews expects the preview to keep running in
            // auto after this refusal.
            if (!parameters.getSupportedFocusModes().contains(parameters.getFocusMode())) {
                throw new RuntimeException("setParameters failed");
            }
            super.setParameters(parameters);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback callback) {
            // The shutter and raw callbacks are skipped, and the JPEG callback runs at once on the
            // calling thread with the bytes from setUp.
            callback.onPictureTaken(jpeg, camera);
        }
    }

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // Compressing a 64×48 bitmap of one colour at quality 90 gives a valid JPEG, and the first
        // test compares the written file to these bytes byte by byte.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        JpegCamera.jpeg = out.toByteArray();
        // Reset on every run because the field is static, and
        // aCameraWithoutContinuousFocusStillPreviews narrows it to "auto".
        JpegCamera.focusModes = "auto,continuous-picture";
    }

    /** Starts the screen as the new-document flow does and gives it its surface, as the device would. */
    private CaptureActivity start(String output) {
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class,
                new Intent().putExtra(CaptureActivity.EXTRA_OUTPUT, output)).setup();
        CaptureActivity activity = controller.get();
        CapturePreview preview = activity.findViewById(R.id.capture_preview);
        // The device's holder carries a surface (Robolectric's has none).
        SurfaceHolder real = preview.getHolder();
        // Every method except getSurface is forwarded to Robolectric's own holder.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("getSurface") ? new Surface() : method.invoke(real, args));
        // The camera is read through getCamera() only after this call, and the focus list must be
        // in its parameters before surfaceChanged.
        preview.surfaceCreated(holder);
        // A newly opened camera lists the device's focus modes and starts in auto.
        preview.getCamera().getParameters().set("focus-mode-values", JpegCamera.focusModes);
        preview.getCamera().getParameters().setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        // surfaceChanged is the step after which the camera reports isPreviewing and the focus
        // mode has been chosen from the seeded list.
        preview.surfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        return activity;
    }

    /** Taps the preview, lets the camera report its focus result and waits for the screen to end. */
    private Camera tapAndFocus(CaptureActivity activity, boolean focused) throws InterruptedException {
        CapturePreview preview = activity.findViewById(R.id.capture_preview);
        preview.performClick();
        Camera camera = preview.getCamera();
        // The click must already have asked for autofocus, or there would be no callback to
        // invoke.
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(camera).invokeAutoFocusCallback(focused, camera);
        // Running the looper for 500 ms lets the posted steps after focus run. The loop below then
        // sleeps 10 ms and idles up to 200 times, about 2 s, so work on other threads can end the
        // screen. When focus fails the loop uses up every round, because the screen stays open.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            idleMainLooper();
        }
        return camera;
    }

    @Test
    public void tapTakesPictureAndWritesItToOutput() throws Exception {
        File output = new File(folder.getRoot(), "capture.jpg");
        CaptureActivity activity = start(output.getPath());
        Camera camera = ((CapturePreview) activity.findViewById(R.id.capture_preview)).getCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        // With both "auto" and "continuous-picture" listed, the screen ends up in
        // continuous-picture.
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, camera.getParameters().getFocusMode());

        tapAndFocus(activity, true);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(output.getPath(), shadowOf(activity).getResultIntent().getStringExtra(CaptureActivity.EXTRA_OUTPUT));
        // The file must hold exactly the bytes the shadow passed to the JPEG callback.
        assertArrayEquals(JpegCamera.jpeg, Files.readAllBytes(output.toPath()));
    }

    @Test
    public void aCameraWithoutContinuousFocusStillPreviews() {
        JpegCamera.focusModes = "auto";
        CaptureActivity activity = start(new File(folder.getRoot(), "auto.jpg").getPath());
        Camera camera = ((CapturePreview) activity.findViewById(R.id.capture_preview)).getCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera.getParameters().getFocusMode());
    }

    @Test
    public void theGuideIsDrawnOnceTheWindowHasFocus() {
        CaptureActivity activity = start(new File(folder.getRoot(), "guide.jpg").getPath());
        // The child at index 1 of frame_preview is the view checked for redrawing.
        View guide = ((FrameLayout) activity.findViewById(R.id.frame_preview)).getChildAt(1);
        // Cleared first, so only an invalidation caused by the focus change below counts.
        shadowOf(guide).clearWasInvalidated();
        activity.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        assertTrue(shadowOf(guide).wasInvalidated());
    }

    @Test
    public void theOrientationSensorIsLetGoWithTheScreen() {
        // Built without setup() so an accelerometer can be added to the SensorManager before the
        // lifecycle calls that register for it.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class,
                new Intent().putExtra(CaptureActivity.EXTRA_OUTPUT, new File(folder.getRoot(), "turn.jpg").getPath()));
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller.setup();
        // Exactly one listener after setup, and none once pause, stop and destroy have run.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void failedWriteAndFailedFocus() throws Exception {
        // A path whose folder does not exist: the write fails, the path still comes back.
        String missing = new File(folder.getRoot(), "none/capture.jpg").getPath();
        CaptureActivity activity = start(missing);
        tapAndFocus(activity, true);
        assertTrue(activity.isFinishing());
        // RESULT_FIRST_USER marks a failed write, while the intent still carries the requested
        // path.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        assertEquals(missing, shadowOf(activity).getResultIntent().getStringExtra(CaptureActivity.EXTRA_OUTPUT));

        // Focus fails: a toast, no picture, the screen stays.
        File output = new File(folder.getRoot(), "unfocused.jpg");
        activity = start(output.getPath());
        tapAndFocus(activity, false);
        assertFalse(activity.isFinishing());
        assertFalse(output.exists());
        // The failure is seen only through this toast text; no file is written and the screen
        // keeps running.
        assertEquals("초점을 잡을 수 없습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hintTurnsWithTheDeviceUntilTheShot() {
        CaptureActivity activity = start(new File(folder.getRoot(), "hint.jpg").getPath());
        TextView hint = activity.findViewById(R.id.view_icon_hint);
        // The listener is built directly around the activity, so its callbacks can be fed raw
        // degrees by hand.
        OrientationListener listener = new OrientationListener(activity, activity, 0);

        // Raw degrees snap to the nearest quarter; 90 and 270 turn the hint the other way.
        listener.onOrientationChanged(100);
        assertEquals(270f, hint.getRotation(), 0f);
        assertEquals(180, activity.getOrientation());
        listener.onOrientationChanged(190);
        assertEquals(180f, hint.getRotation(), 0f);
        assertEquals(270, activity.getOrientation());
        listener.onOrientationChanged(300);
        assertEquals(90f, hint.getRotation(), 0f);
        assertEquals(0, activity.getOrientation());
        listener.onOrientationChanged(350);
        assertEquals(360f, hint.getRotation(), 0f);
        assertEquals(90, activity.getOrientation());
        // Lying flat changes nothing.
        listener.onOrientationChanged(-1);
        assertEquals(90, activity.getOrientation());

        // After the tap the hint keeps its last rotation and the screen is held still.
        activity.findViewById(R.id.capture_preview).performClick();
        // The click sets the requested orientation to 5. After that, new degrees change neither
        // the hint nor the orientation.
        assertEquals(5, activity.getRequestedOrientation());
        listener.onOrientationChanged(100);
        assertEquals(360f, hint.getRotation(), 0f);
        assertEquals(90, activity.getOrientation());
    }
}
