/*
 * Runs a back-camera preview in a TextureView and takes one JPEG still when the picture button is
 * pressed. onResume starts a background handler thread and a focus-indicator thread, then opens
 * the camera, either at once or when the surface listener reports the surface. Opening checks the
 * permission, picks the camera and sizes, takes the open/close semaphore and hands control to the
 * state callback, which starts the preview session through startPreview. The button sets an
 * autofocus trigger and state 1; the capture callback then steps state, focusState and
 * stillCaptureSent through the static accessors until captureStillPicture sends the request to the
 * image reader. onPause closes the session, device and reader under the semaphore before the
 * background thread is stopped.
 */
package kr.cylevia.documentrecognition_en_pro.camera2basic;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.graphics.ImageFormat;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import kr.cylevia.documentrecognition_en_pro.R;

import unnamed.AutoFocusCaptureCallback;
import unnamed.CameraStateCallback;
import unnamed.CameraSurfaceTextureListener;
import unnamed.CaptureSessionCallback;
import unnamed.EmptyCaptureCallback;
import unnamed.FlashToggleListener;
import unnamed.ImageAvailableListener;
import unnamed.FocusIndicatorLoopRunnable;
import unnamed.SizeAreaComparator;
import unnamed.ToastRunnable;
import unnamed.ZoomSeekBarListener;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import unnamed.DialogFinishListener;
import unnamed.ErrorDialogClickListener;
import unnamed.PermissionRequestListener;

/**
 * Camera2 preview with flash, zoom and a focus indicator. The picture button locks focus, runs
 * the precapture sequence when needed and takes a JPEG, which ImageSaveTask writes to the
 * host intent's "output" path.
 */
public class Camera2BasicFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code of the camera permission, the one PermissionRequestListener asks with.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    /**
     * Tag under which the error and confirmation dialogs are shown in the child fragment manager.
     */
    private static final String FRAGMENT_DIALOG = "dialog";

    /**
     * Capture states (AutoFocusCaptureCallback steps them): 0 preview, 1 waiting for the focus
     * lock, 2 waiting for precapture; 3 and 4 are set by the callback only.
     */
    private static final int STATE_PREVIEW = 0;
    /**
     * lockFocus sets this before sending the autofocus trigger, so the first result the callback
     * sees is already in the waiting state.
     */
    private static final int STATE_WAITING_LOCK = 1;
    private static final int STATE_WAITING_PRECAPTURE = 2;

    /**
     * Upper bounds used only by chooseOptimalSize; a size above either bound is skipped unless no
     * size has the JPEG ratio and the method falls back to choices[0].
     */
    private static final int MAX_PREVIEW_WIDTH = 1920;
    private static final int MAX_PREVIEW_HEIGHT = 1080;

    /**
     * JPEG rotation of each display rotation, before the sensor orientation is added.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        // The table is read only in captureStillPicture, where sensorOrientation and 270 are added
        // and the sum is taken modulo 360.
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * True while the camera screen runs; FocusIndicatorLoopRunnable refreshes the focus indicator until
     * it turns false.
     */
    public static boolean cameraRunning = false;
    /**
     * The file the picture is written to, from the host intent's "output" extra.
     */
    private static String outputPath;

    /**
     * A new thread is made on every onResume and interrupted on onPause, so each visible period
     * has its own loop.
     */
    public Thread indicatorThread;
    /**
     * Public and set in onViewCreated so the helper classes can reach the view.
     */
    public ImageView focusIndicator;
    /**
     * Zoom bar values, set by ZoomSeekBarListener; the crop region is applied to the still
     * capture once the zoom has changed.
     */
    public float maxZoom;
    /**
     * zoomProgressMax is the SeekBar's maximum, read in onViewCreated before the listener is
     * attached.
     */
    public int zoomLevel;
    public int zoomProgressMax;
    /**
     * Copied into the still request only after setZoomChanged(true); until then the still capture
     * keeps the template's crop.
     */
    public Rect cropRegion;

    /**
     * Set in onViewCreated; openCamera, configureTransform and createCameraPreviewSession all read
     * it.
     */
    private AutoFitTextureView textureView;
    /**
     * Set by setUpCameraOutputs to the first camera that is not front-facing and has a stream
     * configuration map.
     */
    private String cameraId;
    /**
     * Set through setCaptureSession by the session callback, and closed and cleared in
     * closeCamera.
     */
    private CameraCaptureSession captureSession;
    /**
     * Set through setCameraDevice by the state callback, and closed and cleared in closeCamera.
     */
    private CameraDevice cameraDevice;
    /**
     * Null until setUpCameraOutputs runs; configureTransform returns early while it is null.
     */
    private Size previewSize;
    /**
     * Created in onResume and quit in onPause; camera callbacks, image callbacks and captures all
     * run on its looper through backgroundHandler.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    /**
     * Holds at most two JPEG images; it is recreated on each setUpCameraOutputs and closed in
     * closeCamera.
     */
    private ImageReader imageReader;
    /**
     * Built from outputPath in onActivityCreated.
     */
    private File file;
    /**
     * Built in createCameraPreviewSession from TEMPLATE_PREVIEW with the texture surface as its
     * only target; lockFocus and runPrecapture put a one-shot trigger in it, build, and then reset
     * the trigger to IDLE, so later requests built from it carry no trigger.
     */
    private CaptureRequest.Builder previewRequestBuilder;
    private CaptureRequest previewRequest;
    /**
     * One of the capture states; read and changed by the capture callback through getState and
     * setState.
     */
    private int state = STATE_PREVIEW;
    /**
     * Focus indicator state, 1 to 7 (AutoFocusCaptureCallback maps the AF state to it).
     */
    private int focusState = 0;
    /**
     * Set through setZoomChanged; it stays true once set, so every later still capture uses
     * cropRegion.
     */
    private boolean zoomChanged = false;
    /**
     * Set once the still capture is sent: later preview results no longer step the capture
     * states or move the indicator.
     */
    private boolean stillCaptureSent = false;
    /**
     * From FLASH_INFO_AVAILABLE; a null value counts as no flash. Only applyRequestSettings reads
     * it.
     */
    private boolean flashSupported;
    /**
     * Sensor rotation in degrees, used both for the preview side swap and for the JPEG
     * orientation.
     */
    private int sensorOrientation;
    /**
     * Keeps the screen from closing the camera while it is being opened.
     */
    private final Semaphore cameraOpenCloseLock = new Semaphore(1);

    /**
     * Each listener and callback is made once per fragment and holds this fragment, which it
     * passes back to the static accessors below.
     */
    private final CameraSurfaceTextureListener surfaceTextureListener = new CameraSurfaceTextureListener(this);
    private final CameraDevice.StateCallback stateCallback = new CameraStateCallback(this);
    private final ImageReader.OnImageAvailableListener onImageAvailableListener = new ImageAvailableListener(this);
    private final CameraCaptureSession.CaptureCallback captureCallback = new AutoFocusCaptureCallback(this);

    /**
     * The static accessors take the fragment as an argument so that classes in another package can
     * read and change its private state; each one only forwards to the given instance.
     */
    public static boolean isStillCaptureSent(Camera2BasicFragment fragment) {
        return fragment.stillCaptureSent;
    }

    public static int getState(Camera2BasicFragment fragment) {
        return fragment.state;
    }

    public static void setState(Camera2BasicFragment fragment, int state) {
        fragment.state = state;
    }

    public static int getFocusState(Camera2BasicFragment fragment) {
        return fragment.focusState;
    }

    public static void setFocusState(Camera2BasicFragment fragment, int focusState) {
        fragment.focusState = focusState;
    }

    /**
     * Entry point for the capture callback's final step; it does nothing if the activity or camera
     * device is gone.
     */
    public static void takePicture(Camera2BasicFragment fragment) {
        fragment.captureStillPicture();
    }

    /**
     * Sends the precapture trigger and moves the state to 2.
     */
    public static void runPrecaptureSequence(Camera2BasicFragment fragment) {
        fragment.runPrecapture();
    }

    public static Semaphore getCameraOpenCloseLock(Camera2BasicFragment fragment) {
        return fragment.cameraOpenCloseLock;
    }

    public static CameraDevice getCameraDevice(Camera2BasicFragment fragment) {
        return fragment.cameraDevice;
    }

    public static void setCameraDevice(Camera2BasicFragment fragment, CameraDevice cameraDevice) {
        fragment.cameraDevice = cameraDevice;
    }

    /**
     * Needs cameraDevice set and previewSize and imageReader already prepared by
     * setUpCameraOutputs, because the session is built from both surfaces.
     */
    public static void startPreview(Camera2BasicFragment fragment) {
        fragment.createCameraPreviewSession();
    }

    /**
     * Width and height are the surface size in view pixels; they decide the preview size and the
     * transform.
     */
    public static void invokeSurfaceAvailable(Camera2BasicFragment fragment, int width, int height) {
        fragment.openCamera(width, height);
    }

    /**
     * Only recomputes the view transform; the camera and the session are left as they are.
     */
    public static void invokeSurfaceSizeChanged(Camera2BasicFragment fragment, int width, int height) {
        fragment.configureTransform(width, height);
    }

    public static CameraCaptureSession getCaptureSession(Camera2BasicFragment fragment) {
        return fragment.captureSession;
    }

    public static void setCaptureSession(Camera2BasicFragment fragment, CameraCaptureSession session) {
        fragment.captureSession = session;
    }

    public static CaptureRequest.Builder getPreviewRequestBuilder(Camera2BasicFragment fragment) {
        return fragment.previewRequestBuilder;
    }

    /**
     * Auto exposure on, without auto flash, so the FLASH_MODE FlashToggleListener sets is the one
     * the device uses.
     */
    public static void applyRequestSettings(Camera2BasicFragment fragment, CaptureRequest.Builder builder) {
        // With no flash unit the builder is left as it is, so the template's auto-exposure mode
        // stays.
        if (fragment.flashSupported) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        }
    }

    public static CaptureRequest getPreviewRequest(Camera2BasicFragment fragment) {
        return fragment.previewRequest;
    }

    public static void setPreviewRequest(Camera2BasicFragment fragment, CaptureRequest request) {
        fragment.previewRequest = request;
    }

    public static CameraCaptureSession.CaptureCallback getCaptureCallback(Camera2BasicFragment fragment) {
        return fragment.captureCallback;
    }

    public static Handler getBackgroundHandler(Camera2BasicFragment fragment) {
        return fragment.backgroundHandler;
    }

    /**
     * Shows a toast on the UI thread; nothing is shown once the fragment is detached.
     */
    public static void showToast(Camera2BasicFragment fragment, String text) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ToastRunnable(fragment, activity, text));
        }
    }

    public static File getFile(Camera2BasicFragment fragment) {
        return fragment.file;
    }

    public static void setZoomChanged(Camera2BasicFragment fragment, boolean zoomChanged) {
        fragment.zoomChanged = zoomChanged;
    }

    /**
     * Static, so every instance shares the value last read in onActivityCreated.
     */
    public static String getOutputPath() {
        return outputPath;
    }

    public static String getCameraId(Camera2BasicFragment fragment) {
        return fragment.cameraId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera2_basic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The picture button is routed to onClick, which starts the focus lock.
        view.findViewById(R.id.picture).setOnClickListener(this);
        textureView = (AutoFitTextureView) view.findViewById(R.id.texture);
        focusIndicator = (ImageView) view.findViewById(R.id.focus_indicator);
        ToggleButton flash = (ToggleButton) view.findViewById(R.id.flash);
        flash.setOnClickListener(new FlashToggleListener(this, flash));
        SeekBar zoom = (SeekBar) view.findViewById(R.id.zoom);
        zoomProgressMax = zoom.getMax();
        zoom.setOnSeekBarChangeListener(new ZoomSeekBarListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host intent must carry this extra: without it getStringExtra gives null and new
        // File(null) throws a NullPointerException.
        outputPath = getActivity().getIntent().getStringExtra("output");
        file = new File(outputPath);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started before openCamera so that backgroundHandler is not null when the image reader
        // and the camera open are given it.
        startBackgroundThread();
        cameraRunning = true;
        indicatorThread = new Thread(new FocusIndicatorLoopRunnable(this));
        indicatorThread.start();
        // When the screen comes back the surface is already there; otherwise the camera opens
        // once the listener hears of it.
        if (textureView.isAvailable()) {
            // Here the surface already exists, so the listener is not set and the camera opens
            // with the current view size.
            openCamera(textureView.getWidth(), textureView.getHeight());
        } else {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    @Override
    public void onPause() {
        // The camera is closed before the background thread is quit, so its close runs while the
        // looper that its callbacks use is still alive.
        closeCamera();
        stopBackgroundThread();
        cameraRunning = false;
        // cameraRunning is cleared first, so the loop stops whether or not the interrupt reaches
        // it while it is sleeping.
        indicatorThread.interrupt();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // A denial, or a result array whose length is not exactly one, both show the error
            // dialog; a grant opens nothing here.
            if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Camera2BasicFragment.ErrorDialog.newInstance("This app needs the camera permission to take a picture.")
                        .show(getChildFragmentManager(), FRAGMENT_DIALOG);
            }
        } else {
            // Other request codes go on to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the picture button is handled; this is the start of the capture sequence.
        if (view.getId() == R.id.picture) {
            lockFocus();
        }
    }

    private void requestCameraPermission() {
        // If the rationale should be shown, the confirmation dialog asks first; otherwise the
        // system request goes out at once.
        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            new Camera2BasicFragment.ConfirmationDialog().show(getChildFragmentManager(), FRAGMENT_DIALOG);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * Picks the first back-facing camera and sizes the JPEG reader (largest size) and the preview
     * (fitting the view, in the JPEG's ratio).
     */
    private void setUpCameraOutputs(int width, int height) {
        Activity activity = getActivity();
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Cameras are tried in the order the manager lists them; the method returns on the
            // first one that qualifies, so later ones are never looked at.
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // A camera whose LENS_FACING is null is not skipped.
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    continue;
                }
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map == null) {
                    continue;
                }
                // Picks the maximum JPEG output size under SizeAreaComparator; it becomes both the
                // reader size and the ratio that the preview must match.
                Size largest = (Size) Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)), new SizeAreaComparator());
                // The last argument allows the reader to hold two images at once.
                imageReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(), ImageFormat.JPEG, 2);
                imageReader.setOnImageAvailableListener(onImageAvailableListener, backgroundHandler);

                // With the sensor turned against the display the view's sides are swapped.
                int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                // For example, ROTATION_0 with a sensor at 90 degrees gives true == true, so it is
                // swapped: a 1080x1920 view is matched as 1920x1080. ROTATION_90 with a sensor at
                // 90 gives false == true, so it is not swapped.
                boolean swapped = (displayRotation == Surface.ROTATION_0 || displayRotation == Surface.ROTATION_180)
                        == (sensorOrientation == 90 || sensorOrientation == 270);
                int previewWidth = swapped ? height : width;
                int previewHeight = swapped ? width : height;
                previewSize = chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class), previewWidth, previewHeight, largest);
                if (swapped) {
                    // The chosen size is in sensor orientation, so when swapped its sides are
                    // reversed to give the ratio in the view's orientation.
                    textureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
                } else {
                    textureView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
                }

                Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                flashSupported = available != null && available;
                // cameraId is set only after the reader, sizes and flash are set up.
                cameraId = id;
                return;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // A NullPointerException here is taken to mean missing Camera2 support, and an error
            // dialog is shown instead of failing.
            Camera2BasicFragment.ErrorDialog.newInstance("This device does not support the Camera2 API.")
                    .show(getChildFragmentManager(), FRAGMENT_DIALOG);
        }
    }

    /**
     * The smallest size in the ratio of aspectRatio that covers the view, else the largest one
     * below it, within the preview limits; the first choice when none has that ratio.
     */
    private static Size chooseOptimalSize(Size[] choices, int width, int height, Size aspectRatio) {
        // The ratio test cross-multiplies in long, so there is no float rounding and no int
        // overflow. For example, with a 4032x3024 ratio, 1440x1080 passes because 1080*4032 and
        // 1440*3024 are both 4354560. For a 1920x1080 target it is not big enough, since 1440 <
        // 1920.
        List<Size> bigEnough = new ArrayList<>();
        List<Size> notBigEnough = new ArrayList<>();
        for (Size option : choices) {
            if (option.getWidth() <= MAX_PREVIEW_WIDTH && option.getHeight() <= MAX_PREVIEW_HEIGHT
                    && (long) option.getHeight() * aspectRatio.getWidth() == (long) option.getWidth() * aspectRatio.getHeight()) {
                if (option.getWidth() >= width && option.getHeight() >= height) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }
        if (!bigEnough.isEmpty()) {
            // The smallest size that covers the view, so the preview does not use more pixels than
            // it needs.
            return (Size) Collections.min(bigEnough, new SizeAreaComparator());
        } else if (!notBigEnough.isEmpty()) {
            return (Size) Collections.max(notBigEnough, new SizeAreaComparator());
        }
        // Used when no size within the bounds has the ratio; this choice ignores both the bounds
        // and the ratio.
        return choices[0];
    }

    private void openCamera(int width, int height) {
        // Without the permission the camera is not opened here; the request or the rationale
        // dialog is shown instead.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
            return;
        }
        // Must run before configureTransform, which returns early until previewSize is set.
        setUpCameraOutputs(width, height);
        configureTransform(width, height);
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            // Waits up to 2.5 seconds for closeCamera to finish; on timeout it throws, and the
            // camera is not opened.
            if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            // CameraStateCallback releases the lock when the camera has opened or failed.
            manager.openCamera(cameraId, stateCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera opening.", e);
        }
    }

    private void closeCamera() {
        try {
            // Blocks until an open in progress has released the permit, so the camera is never
            // torn down while it is being opened.
            cameraOpenCloseLock.acquire();
            if (captureSession != null) {
                // The session is closed first, then the device, then the reader that feeds the
                // session.
                captureSession.close();
                captureSession = null;
            }
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
        } finally {
            cameraOpenCloseLock.release();
        }
    }

    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    private void stopBackgroundThread() {
        // quitSafely lets the messages already queued run; join then waits for the thread to end
        // before the fields are cleared.
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
            // The fields are nulled only if join returns; after an interrupt they keep the old
            // thread and handler.
            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the preview to the texture view and the still pictures to the image reader;
     * CaptureSessionCallback starts the repeating preview request.
     */
    private void createCameraPreviewSession() {
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // The buffer is sized to previewSize so the camera output matches the chosen preview
            // size and not the view size.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(texture);
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(surface);
            // The reader surface has to be in the session now, because a still request may only
            // target surfaces that the session was created with.
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()),
                    new CaptureSessionCallback(this), backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns and scales the preview to the display rotation (landscape rotations only).
     */
    private void configureTransform(int viewWidth, int viewHeight) {
        Activity activity = getActivity();
        if (null == textureView || null == previewSize || null == activity) {
            return;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        // Width and height are swapped because the preview buffer is in sensor orientation, which
        // is rotated against the landscape view.
        RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // The larger ratio makes the preview fill the view. For example, a 1920x1080 view with
            // a 1920x1080 preview gives max(1080/1080, 1920/1920) = 1.
            float scale = Math.max((float) viewHeight / previewSize.getHeight(), (float) viewWidth / previewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            // ROTATION_90 is 1, which gives -90 degrees; ROTATION_270 is 3, which gives 90
            // degrees.
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (Surface.ROTATION_180 == rotation) {
            // Rotations 0 and 90-less portrait other than 180 get the identity matrix.
            matrix.postRotate(180, centerX, centerY);
        }
        textureView.setTransform(matrix);
    }

    private void lockFocus() {
        try {
            // The trigger goes only into this one request; state is set before the capture so the
            // first result is handled as waiting for the lock.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
            state = STATE_WAITING_LOCK;
            captureSession.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);
            // Reset right after the build so the trigger is not sent again by requests built
            // later.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private void runPrecapture() {
        try {
            // Same pattern as lockFocus: the trigger is set, the state is set before sending, and
            // the trigger goes back to IDLE after the build.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            state = STATE_WAITING_PRECAPTURE;
            captureSession.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the still picture into the image reader, with the preview's flash, white balance and,
     * once zoomed, its crop region.
     */
    private void captureStillPicture() {
        Activity activity = getActivity();
        // Does nothing after detach or once closeCamera has cleared the device.
        if (null == activity || null == cameraDevice) {
            return;
        }
        try {
            stillCaptureSent = true;
            CaptureRequest.Builder captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureBuilder.addTarget(imageReader.getSurface());
            // Continuous-picture autofocus keeps the focus that was locked during the sequence.
            captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            applyRequestSettings(this, captureBuilder);
            // The flash and white-balance values are copied from the preview builder, so the flash
            // toggle and the preview settings also apply to the still.
            captureBuilder.set(CaptureRequest.FLASH_MODE, previewRequestBuilder.get(CaptureRequest.FLASH_MODE));
            captureBuilder.set(CaptureRequest.CONTROL_AWB_MODE, previewRequestBuilder.get(CaptureRequest.CONTROL_AWB_MODE));
            if (zoomChanged) {
                captureBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
            }
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            // For example, with ROTATION_0 and a 90 degree sensor: (90 + 90 + 270) % 360 = 90.
            // With ROTATION_90: (0 + 90 + 270) % 360 = 0.
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, (ORIENTATIONS.get(rotation) + sensorOrientation + 270) % 360);
            captureSession.capture(captureBuilder.build(), new EmptyCaptureCallback(this), backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an error message; its button ends the camera screen.
     */
    public static class ErrorDialog extends DialogFragment {

        private static final String ARG_MESSAGE = "message";

        /**
         * The message is kept in the arguments, which DialogFragment restores when the dialog is
         * recreated.
         */
        public static Camera2BasicFragment.ErrorDialog newInstance(String message) {
            Camera2BasicFragment.ErrorDialog dialog = new Camera2BasicFragment.ErrorDialog();
            Bundle args = new Bundle();
            args.putString(ARG_MESSAGE, message);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Activity activity = getActivity();
            // The OK listener gets the activity that was current when the dialog was built.
            return new AlertDialog.Builder(activity)
                    .setMessage(getArguments().getString(ARG_MESSAGE))
                    .setPositiveButton(android.R.string.ok, new ErrorDialogClickListener(this, activity))
                    .create();
        }
    }

    /**
     * Explains why the camera permission is needed: OK asks for it again, Cancel ends the screen.
     */
    public static class ConfirmationDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog is shown through the camera fragment's child fragment manager, so the
            // parent is that camera fragment, which both listeners receive.
            Fragment parent = getParentFragment();
            return new AlertDialog.Builder(getActivity())
                    .setMessage("This app needs the camera permission to take a picture.")
                    .setPositiveButton(android.R.string.ok, new PermissionRequestListener(this, parent))
                    .setNegativeButton(android.R.string.cancel, new DialogFinishListener(this, parent))
                    .create();
        }
    }
}
