package unnamed;

import android.content.DialogInterface;

import kr.cylevia.documentrecognition_en_pro.permission.MonitorActivity;

/**
 * Negative button of MonitorActivity's rationale dialog: closes it and asks for nothing.
 */
public class PermissionDenyClickListener implements DialogInterface.OnClickListener {
    final MonitorActivity activity;

    public PermissionDenyClickListener(MonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
