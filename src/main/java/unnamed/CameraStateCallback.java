/*
 * Handles the outcome of opening a camera device. On open it stores the device and starts the
 * preview. On disconnect or error it closes the device and clears the stored one, and an error
 * also finishes the host activity.
 */
package unnamed;

import android.app.Activity;
import android.hardware.camera2.CameraDevice;
import android.support.annotation.NonNull;

import kr.cylevia.documentrecognition_en_pro.camera2basic.Camera2BasicFragment;

public class CameraStateCallback extends CameraDevice.StateCallback {

    final Camera2BasicFragment fragment;

    public CameraStateCallback(Camera2BasicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOpened(@NonNull CameraDevice cameraDevice) {
        // Each of the three callbacks releases the fragment's open/close lock as its first step,
        // so the lock is freed whichever outcome arrives.
        Camera2BasicFragment.getCameraOpenCloseLock(this.fragment).release();
        Camera2BasicFragment.setCameraDevice(this.fragment, cameraDevice);
        Camera2BasicFragment.startPreview(fragment);
    }

    @Override
    public void onDisconnected(@NonNull CameraDevice cameraDevice) {
        Camera2BasicFragment.getCameraOpenCloseLock(this.fragment).release();
        cameraDevice.close();
        // Clearing the device makes CaptureSessionCallback.onConfigured skip starting the preview.
        Camera2BasicFragment.setCameraDevice(this.fragment, null);
    }

    @Override
    public void onError(@NonNull CameraDevice cameraDevice, int error) {
        Camera2BasicFragment.getCameraOpenCloseLock(this.fragment).release();
        cameraDevice.close();
        Camera2BasicFragment.setCameraDevice(this.fragment, null);
        Activity activity = this.fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
