/*
 * Robolectric tests of Camera2BasicFragment inside CameraActivity. setUp builds a shadow back
 * camera "0". RecordingSession, a shadow capture session, records each repeating request and each
 * single capture with its callback, so nothing reaches a device. Each test starts the activity
 * with an output path and hands its texture view a surface. It then drives the fragment by calling
 * its capture callbacks with synthetic results and checks the recorded requests. The recording
 * lists are static and shared by all tests, so setUp clears them; tearDown takes the activity
 * through pause, stop and destroy.
 */
package kr.cylevia.documentrecognition_en_pro.camera2basic;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kr.cylevia.documentrecognition_en_pro.R;
import unnamed.EmptyCaptureCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Camera2BasicFragmentTest.RecordingSession.class)
public class Camera2BasicFragmentTest {

    /** The capture session of the shadow camera, recording what the screen sends to the device. */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class RecordingSession extends ShadowCameraCaptureSessionImpl {
        /**
         * Copy-on-write lists let the test thread read them while requests are being appended,
         * without locking.
         */
        static final List<CaptureRequest> repeating = new CopyOnWriteArrayList<>();
        static final List<CaptureRequest> captures = new CopyOnWriteArrayList<>();
        static final List<CameraCaptureSession.CaptureCallback> callbacks = new CopyOnWriteArrayList<>();

        /**
         * Records the request and returns 1 as its sequence id. The callback is dropped, so
         * preview results arrive only when a test calls the fragment's callback itself.
         */
        @Implementation
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            repeating.add(request);
            return 1;
        }

        /**
         * Stores each request and its callback at the same index; complete() takes the callback of
         * the latest capture.
         */
        @Implementation
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            captures.add(request);
            callbacks.add(callback);
            return 1;
        }
    }

    /**
     * The temporary folder holds the output file passed to the activity and is removed after each
     * test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;
    private Camera2BasicFragment fragment;
    private ShadowCameraCharacteristics shadow;

    @Before
    public void setUp() {
        RecordingSession.repeating.clear();
        RecordingSession.captures.clear();
        RecordingSession.callbacks.clear();
        // A back camera: 4000x3000 JPEG, 4x digital zoom, a flash unit.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        // Two sizes under each of two formats, listed largest first within each format.
        StreamConfiguration[] sizes = {
                new StreamConfiguration(0x21, 4000, 3000, false), new StreamConfiguration(0x21, 1600, 1200, false),
                new StreamConfiguration(0x22, 1440, 1080, false), new StreamConfiguration(0x22, 640, 480, false)};
        // Empty duration arrays are passed, and the remaining parts of the map are left null.
        StreamConfigurationDuration[] none = new StreamConfigurationDuration[0];
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, new StreamConfigurationMap(sizes, none, none,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, false));
        // Registered under id "0", the id opensCameraAndStartsPreview expects the fragment to
        // choose.
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the whole shutdown sequence, so the screen is fully taken down before the next
            // test's camera is added.
            controller.pause().stop().destroy();
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 steps of 10 ms, about 5 s, idling the main looper on each step; the final
        // assert fails the test if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Throws on an empty list; callers use it only after the await has seen an entry.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    /** Starts the screen with an output path and gives it its surface, as the device would. */
    private void start() {
        controller = Robolectric.buildActivity(CameraActivity.class,
                new Intent(app, CameraActivity.class).putExtra("output", new File(folder.getRoot(), "camera.jpg").getPath())).setup();
        activity = controller.get();
        fragment = (Camera2BasicFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        AutoFitTextureView texture = activity.findViewById(R.id.texture);
        // Texture name 0 gives a SurfaceTexture to hand to the view.
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        // The view's listener is called directly with a 1080x1920 size. With the camera permission
        // granted, a preview request appears afterwards, which startWithCamera waits for.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 1080, 1920);
    }

    private void startWithCamera() throws InterruptedException {
        // Granted before start(); in deniedPermissionShowsErrorThatEndsTheScreen, without this
        // grant, the fragment asks for the permission instead.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        start();
        await(() -> !RecordingSession.repeating.isEmpty());
    }

    /**
     * Feeds a synthetic result with the given focus and exposure states to the callback of the
     * latest capture.
     */
    private void complete(CaptureRequest request, int afState, int aeState) {
        CameraCaptureSession.CaptureCallback callback = last(RecordingSession.callbacks);
        callback.onCaptureCompleted(Camera2BasicFragment.getCaptureSession(fragment), request,
                TotalCaptureResultBuilder.newBuilder().set(CaptureResult.CONTROL_AF_STATE, afState)
                        .set(CaptureResult.CONTROL_AE_STATE, aeState).build());
    }

    @Test
    public void opensCameraAndStartsPreview() throws Exception {
        startWithCamera();
        CaptureRequest preview = last(RecordingSession.repeating);
        assertEquals("0", Camera2BasicFragment.getCameraId(fragment));
        // The preview asks for continuous-picture autofocus and auto exposure.
        assertEquals(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE, (int) preview.get(CaptureRequest.CONTROL_AF_MODE));
        assertEquals(CaptureRequest.CONTROL_AE_MODE_ON, (int) preview.get(CaptureRequest.CONTROL_AE_MODE));
    }

    @Test
    public void flashAndZoomChangeThePreviewRequest() throws Exception {
        startWithCamera();
        ToggleButton flash = activity.findViewById(R.id.flash);
        // Each click sends a new repeating request: torch with fluorescent white balance when on,
        // flash off with daylight when off; the button background follows.
        flash.performClick();
        CaptureRequest torch = last(RecordingSession.repeating);
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) torch.get(CaptureRequest.FLASH_MODE));
        assertEquals(CaptureRequest.CONTROL_AWB_MODE_FLUORESCENT, (int) torch.get(CaptureRequest.CONTROL_AWB_MODE));
        assertEquals(R.drawable.ic_flash_on, shadowOf(flash.getBackground()).getCreatedFromResId());
        flash.performClick();
        CaptureRequest off = last(RecordingSession.repeating);
        assertEquals(CaptureRequest.FLASH_MODE_OFF, (int) off.get(CaptureRequest.FLASH_MODE));
        assertEquals(CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT, (int) off.get(CaptureRequest.CONTROL_AWB_MODE));
        assertEquals(R.drawable.ic_flash_off, shadowOf(flash.getBackground()).getCreatedFromResId());

        // Half way on a 4x zoom: level 20 of 40, offsets of 20/100 of the margins, rounded to 4.
        SeekBar zoom = activity.findViewById(R.id.zoom);
        zoom.setProgress(zoom.getMax() / 2);
        assertEquals(new Rect(780, 580, 3220, 2420), last(RecordingSession.repeating).get(CaptureRequest.SCALER_CROP_REGION));
        zoom.setProgress(0);
        // Progress 0 gives the full 4000x3000 active array as the crop region.
        assertEquals(new Rect(0, 0, 4000, 3000), last(RecordingSession.repeating).get(CaptureRequest.SCALER_CROP_REGION));
        // At the top of an 8x zoom the offsets stop at half the margins: the smallest crop.
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 8f);
        zoom.setProgress(zoom.getMax());
        assertEquals(new Rect(1972, 1480, 2028, 1520), last(RecordingSession.repeating).get(CaptureRequest.SCALER_CROP_REGION));
    }

    @Test
    public void focusStatesDriveTheIndicatorAndTheShot() throws Exception {
        startWithCamera();
        ImageView indicator = activity.findViewById(R.id.focus_indicator);
        CameraCaptureSession.CaptureCallback preview = Camera2BasicFragment.getCaptureCallback(fragment);
        preview.onCaptureCompleted(Camera2BasicFragment.getCaptureSession(fragment), last(RecordingSession.repeating),
                TotalCaptureResultBuilder.newBuilder().set(CaptureResult.CONTROL_AF_STATE, CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED).build());
        // The indicator image changes through the main looper, so the test waits for it:
        // focus_done when passive focus is found, focus_fail when it is not.
        await(() -> shadowOf(indicator.getDrawable()).getCreatedFromResId() == R.drawable.focus_done);
        preview.onCaptureCompleted(Camera2BasicFragment.getCaptureSession(fragment), last(RecordingSession.repeating),
                TotalCaptureResultBuilder.newBuilder().set(CaptureResult.CONTROL_AF_STATE, CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED).build());
        await(() -> shadowOf(indicator.getDrawable()).getCreatedFromResId() == R.drawable.focus_fail);

        SeekBar zoom = activity.findViewById(R.id.zoom);
        // Half zoom here lets the still picture's crop be compared with the preview crop at the
        // same level.
        zoom.setProgress(zoom.getMax() / 2);
        activity.findViewById(R.id.picture).performClick();
        // The shutter first sends one capture that starts the autofocus lock.
        CaptureRequest lock = last(RecordingSession.captures);
        assertEquals(CaptureRequest.CONTROL_AF_TRIGGER_START, (int) lock.get(CaptureRequest.CONTROL_AF_TRIGGER));
        // Still scanning: nothing happens. Locked with exposure still searching: precapture.
        complete(lock, CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN, CaptureResult.CONTROL_AE_STATE_SEARCHING);
        // No new capture while focus still scans.
        assertEquals(1, RecordingSession.captures.size());
        complete(lock, CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED, CaptureResult.CONTROL_AE_STATE_SEARCHING);
        CaptureRequest precapture = last(RecordingSession.captures);
        assertEquals(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START, (int) precapture.get(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER));
        // Precapture runs, then converges: the still picture is taken.
        complete(precapture, CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED, CaptureResult.CONTROL_AE_STATE_PRECAPTURE);
        // The precapture state alone sends nothing new, so the count stays at 2.
        assertEquals(2, RecordingSession.captures.size());
        complete(precapture, CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED, CaptureResult.CONTROL_AE_STATE_CONVERGED);
        // Converged exposure with locked focus sends the still capture, the third one.
        assertEquals(3, RecordingSession.captures.size());
        CaptureRequest still = last(RecordingSession.captures);
        // The still picture is sent with an EmptyCaptureCallback, not the preview callback.
        assertTrue(last(RecordingSession.callbacks) instanceof EmptyCaptureCallback);
        // The still keeps the half-zoom crop set on the preview.
        assertEquals(new Rect(780, 580, 3220, 2420), still.get(CaptureRequest.SCALER_CROP_REGION));
        // Equals the sensor orientation of 90 set in setUp.
        assertEquals(90, (int) still.get(CaptureRequest.JPEG_ORIENTATION));
        // Later preview results take no second picture.
        complete(precapture, CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED, CaptureResult.CONTROL_AE_STATE_CONVERGED);
        assertEquals(3, RecordingSession.captures.size());
    }

    @Test
    public void deniedPermissionShowsErrorThatEndsTheScreen() throws Exception {
        // Without the granted permission, starting the screen asks for CAMERA first.
        start();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Deny the request with code 1; the fragment then shows an error dialog fragment tagged
        // "dialog" in its child fragment manager.
        fragment.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        idleMainLooper();
        DialogFragment error = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) error.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the dialog's positive button finishes the activity. The repeating list stays
        // empty, so no preview was ever started.
        idleMainLooper();
        assertTrue(activity.isFinishing());
        assertTrue(RecordingSession.repeating.isEmpty());
    }
}
