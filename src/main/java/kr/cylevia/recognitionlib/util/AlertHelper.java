package kr.cylevia.recognitionlib.util;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * Simple message dialogs with one OK button that only closes them.
 */
public class AlertHelper {

    /**
     * An error dialog with the stock alert icon.
     */
    public static void showErrorDialog(Activity activity, int titleResId, int messageResId) {
        showDialog(activity, android.R.drawable.ic_dialog_alert, titleResId, messageResId);
    }

    public static void showDialog(Activity activity, int iconResId, int titleResId, int messageResId) {
        new AlertDialog.Builder(activity)
                .setIcon(iconResId)
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
