package kr.cylevia.documentrecognition_en_pro.camera2basic;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import unnamed.DialogFinishListener;
import unnamed.PermissionRequestListener;

/**
 * Explains why the camera permission is needed: OK asks for it again, Cancel ends the screen.
 */
public class Camera2BasicFragment$ConfirmationDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Fragment parent = getParentFragment();
        return new AlertDialog.Builder(getActivity())
                .setMessage("This app needs the camera permission to take a picture.")
                .setPositiveButton(android.R.string.ok, new PermissionRequestListener(this, parent))
                .setNegativeButton(android.R.string.cancel, new DialogFinishListener(this, parent))
                .create();
    }
}
