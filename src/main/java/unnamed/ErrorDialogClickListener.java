/*
 * Click handler that finishes the activity given at construction.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import kr.cylevia.documentrecognition_en_pro.camera2basic.Camera2BasicFragment;

public class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final Camera2BasicFragment.ErrorDialog dialog;

    public ErrorDialogClickListener(Camera2BasicFragment.ErrorDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is not consulted, so every button this listener serves ends the
        // activity.
        this.activity.finish();
    }
}
