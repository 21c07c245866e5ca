/*
 * Click handler that looks up the fragment's activity at click time and finishes it.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import kr.cylevia.documentrecognition_en_pro.camera2basic.Camera2BasicFragment;

/**
 * Negative button of the confirmation dialog. It ends the host activity when the user declines.
 */
public class DialogFinishListener implements DialogInterface.OnClickListener {
    final Camera2BasicFragment.ConfirmationDialog dialog;
    final Fragment fragment;

    public DialogFinishListener(Camera2BasicFragment.ConfirmationDialog dialog, Fragment fragment) {
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // getActivity returns null once the fragment is detached, and then the click does nothing.
        Activity activity = this.fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
