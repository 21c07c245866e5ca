package kr.cylevia.recognitionlib.google;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while a page is being recognised. It starts with the given message
 * and cannot be cancelled by the user; the task closes it when the result is in.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
