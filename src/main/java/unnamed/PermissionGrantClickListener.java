package unnamed;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import kr.cylevia.documentrecognition_en_pro.permission.MonitorActivity;

/**
 * Positive button of MonitorActivity's rationale dialog: asks for the permissions again; the
 * answer comes back to the activity's onRequestPermissionsResult with the same request code.
 */
public class PermissionGrantClickListener implements DialogInterface.OnClickListener {
    final MonitorActivity activity;
    final String[] permissions;
    final int requestCode;

    public PermissionGrantClickListener(MonitorActivity activity, String[] permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
