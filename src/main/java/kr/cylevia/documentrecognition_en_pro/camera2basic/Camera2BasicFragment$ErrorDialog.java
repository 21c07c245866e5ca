package kr.cylevia.documentrecognition_en_pro.camera2basic;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import unnamed.ErrorDialogClickListener;

/**
 * Shows an error message; its button ends the camera screen.
 */
public class Camera2BasicFragment$ErrorDialog extends DialogFragment {

    private static final String ARG_MESSAGE = "message";

    public static Camera2BasicFragment$ErrorDialog newInstance(String message) {
        Camera2BasicFragment$ErrorDialog dialog = new Camera2BasicFragment$ErrorDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        return new AlertDialog.Builder(activity)
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok, new ErrorDialogClickListener(this, activity))
                .create();
    }
}
