/*
 * Click handler that asks the fragment to request the CAMERA runtime permission.
 */
package unnamed;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import kr.cylevia.documentrecognition_en_pro.camera2basic.Camera2BasicFragment;

public class PermissionRequestListener implements DialogInterface.OnClickListener {
    final Camera2BasicFragment.ConfirmationDialog dialog;
    final Fragment fragment;

    public PermissionRequestListener(Camera2BasicFragment.ConfirmationDialog dialog, Fragment fragment) {
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        // The answer comes back to the fragment's onRequestPermissionsResult with request code 1,
        // so that handler must check for 1.
        this.fragment.requestPermissions(permissions, 1);
    }
}
