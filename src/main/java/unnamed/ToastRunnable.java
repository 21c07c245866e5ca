/*
 * Shows a short toast with the stored text against the stored activity each time it runs.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import kr.cylevia.documentrecognition_en_pro.camera2basic.Camera2BasicFragment;

public class ToastRunnable implements Runnable {
    final Activity activity;
    final Camera2BasicFragment fragment;
    final String text;

    public ToastRunnable(Camera2BasicFragment fragment, Activity activity, String text) {
        this.fragment = fragment;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        // Toast.makeText requires a thread with a Looper, so run this on the UI thread.
        Toast.makeText(this.activity, this.text, Toast.LENGTH_SHORT).show();
    }
}
