package unnamed;

import com.google.android.gms.internal.zzahn;

import kr.cylevia.documentrecognition_en_pro.camera2basic.Camera2BasicFragment;

public class FocusIndicatorLoopRunnable implements Runnable {
    final Camera2BasicFragment fragment;

    public FocusIndicatorLoopRunnable(Camera2BasicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Posts one indicator refresh per pass until cameraRunning turns false. An interrupt only
        // ends the current 1 ms sleep, and the loop exits only through the flag.
        while (Camera2BasicFragment.cameraRunning) {
            zzahn.runOnUiThread(new FocusIndicatorRunnable(this));
            try {
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
