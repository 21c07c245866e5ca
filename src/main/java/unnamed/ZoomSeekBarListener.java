/*
 * Turns seek bar progress into a digital zoom. It reads the camera's maximum digital zoom and
 * active sensor array and derives a centred crop rectangle. It stores the zoom values and the crop
 * on the fragment, then restarts the preview's repeating request with that crop. Last, it flags
 * the zoom as changed on the fragment.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.widget.SeekBar;

import kr.cylevia.documentrecognition_en_pro.camera2basic.Camera2BasicFragment;

public class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Camera2BasicFragment fragment;

    public ZoomSeekBarListener(Camera2BasicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        CameraCharacteristics characteristics;
        // Characteristics are fetched again on every progress change; if that fails, nothing is
        // updated.
        CameraManager manager = (CameraManager) this.fragment.getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            characteristics = manager.getCameraCharacteristics(Camera2BasicFragment.getCameraId(this.fragment));
        } catch (CameraAccessException e) {
            e.printStackTrace();
            return;
        }
        // maxZoom is ten times the device's maximum digital zoom, e.g. 4.0 gives 40.
        this.fragment.maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) * 10.0f;
        Rect activeArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        // Example: maxZoom 40, progress 50 and zoomProgressMax 100 give zoomLevel round(2000 /
        // 100) = 20.
        this.fragment.zoomLevel = Math.round((this.fragment.maxZoom * progress) / this.fragment.zoomProgressMax);
        int cropWidth = (int) (activeArray.width() / this.fragment.maxZoom);
        int cropHeight = (int) (activeArray.height() / this.fragment.maxZoom);
        // Margin left after the smallest crop: a 4000x3000 array with maxZoom 40 gives 4000 - 100
        // = 3900 and 3000 - 75 = 2925.
        cropWidth = activeArray.width() - cropWidth;
        cropHeight = activeArray.height() - cropHeight;
        // Offsets are capped at half the margin, so that the crop never turns inside out on a
        // zoom above 5x, and rounded down to a multiple of 4
        int left = Math.min((cropWidth / 100) * this.fragment.zoomLevel, cropWidth / 2) & -4;
        int top = Math.min((cropHeight / 100) * this.fragment.zoomLevel, cropHeight / 2) & -4;
        // Equal insets on both sides keep the crop centred: Rect(780, 580, 3220, 2420) in the
        // example.
        this.fragment.cropRegion = new Rect(left, top, activeArray.width() - left, activeArray.height() - top);
        Camera2BasicFragment.getPreviewRequestBuilder(this.fragment).set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        // The crop goes into the preview builder and takes effect only once the repeating request
        // is replaced below.
        Camera2BasicFragment.getPreviewRequestBuilder(this.fragment).set(CaptureRequest.SCALER_CROP_REGION, this.fragment.cropRegion);
        try {
            Camera2BasicFragment.getCaptureSession(this.fragment).setRepeatingRequest(Camera2BasicFragment.getPreviewRequestBuilder(this.fragment).build(), Camera2BasicFragment.getCaptureCallback(this.fragment), Camera2BasicFragment.getBackgroundHandler(this.fragment));
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        // ImageSaveTask clears this flag after a picture is saved.
        Camera2BasicFragment.setZoomChanged(this.fragment, true);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
