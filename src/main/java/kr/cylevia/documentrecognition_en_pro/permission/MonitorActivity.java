package kr.cylevia.documentrecognition_en_pro.permission;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.PermissionDenyClickListener;
import unnamed.PermissionGrantClickListener;

/**
 * 권환이 있어야 하는 activity의 하위 class.<br>
 * 권한 상태 확인 및 필요 권한에 대한 사용자 허용 처리를 담당한다.
 */

public abstract class MonitorActivity extends AppCompatActivity {

    /**
     * 메시지 처리를 위한 handler. 종료 시 남은 메시지를 제거한다.
     */
    private final Handler handler = new Handler();
    /**
     * 앱별 필요 권한 목록 허용 확인을 요청하는 dialog.
     */
    private AlertDialog permissionDialog;



    @Override
    public synchronized void onDestroy() {
        super.onDestroy();

        // A null token removes every pending callback and message of this handler.
        handler.removeCallbacksAndMessages(null);

        if (permissionDialog != null) {
            // Cancelling here keeps a dialog from outliving the destroyed activity's window.
            permissionDialog.cancel();
        }
    }

    /**
     * 권환 확인 및 요청.<br>
     * 필요한 권한 중 1개라도 없을 경우 요청한다.<br>
     *
     * @param requestCode        처리용 요청 번호.
     * @param permissions        확인할 권한 목록.
     * @param deniedReasonResId  이전 권한 거부 시 사용자에게 보여줄 안내 메세지.
     * @return                   권한 상태 확인 결과.<br>
     *                           권한이 1개라도 없을 경우 false.<br>
     */
    public boolean ensurePermission(int requestCode, String[] permissions, @StringRes int deniedReasonResId) {

        List<String> requestPermissions = new ArrayList<>();
        boolean rationaleNeeded = false;


        // Every permission that is not granted is collected. The rationale dialog is used if even
        // one of them was denied before.
        for (String permission : permissions) {

            int permissionState = ContextCompat.checkSelfPermission(this, permission);
            // 현재 권한 미허용 상태인 경우.
            if (permissionState != PackageManager.PERMISSION_GRANTED) {

                // 이전에 권한 요청을 거부한 적이 있는 경우.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    // This is true when the user denied the permission earlier without choosing
                    // not to be asked again.
                    rationaleNeeded = true;
                }

                // 미확인된 권한 목록에 추가
                requestPermissions.add(permission);
            }
        }

        if (!requestPermissions.isEmpty()) {

            // 승인 요청이 필요한 권한 목록을 구축한다.
            String[] requestPermissionsArray = new String[requestPermissions.size()];
            requestPermissionsArray = requestPermissions.toArray(requestPermissionsArray);

            // When any rationale is needed, the whole set waits on the dialog instead of being
            // requested now.
            if (rationaleNeeded) {
                showRationaleDialog(requestCode, requestPermissionsArray, getString(deniedReasonResId));
            } else {
                ActivityCompat.requestPermissions(this, requestPermissionsArray, requestCode);
            }

            // A false return means at least one permission is still missing, so the caller must
            // not proceed yet.
            return false;
        }

        // This is also returned for an empty permissions array.
        return true;

    }

    /**
     * 요청할 권한 정보 표시 dialog를 생성한다.
     *
     * @param requestCode           권한 요청 결과 확인용 code.
     * @param requestPermissions    허용 요청할 권한.
     * @param deniedReason          권한 거부시 사용자에게 표시할 안내 메시지.
     */
    private void showRationaleDialog(int requestCode, String[] requestPermissions, String deniedReason) {
        // The dialog is kept so that onDestroy can cancel it; a later call replaces the reference.
        permissionDialog =
                new AlertDialog.Builder(this)
                        .setTitle("앱 권한 설명")
                        .setMessage(deniedReason)
                        .setNegativeButton("거부", new PermissionDenyClickListener(this))
                        .setPositiveButton("허용", new PermissionGrantClickListener(this, requestPermissions, requestCode))
                        .show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        List<String> deniedPermissions = new ArrayList<>();

        // 권한 요청 결과가 전달된 경우에만 처리한다.
        if (grantResults.length > 0) {

            for (int nextIndex = 0; nextIndex < grantResults.length; nextIndex++) {

                if (grantResults[nextIndex] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[nextIndex]);
                }
            }
        } else {
            // An interrupted request delivers empty arrays. It is a cancellation, not a grant, so
            // nothing is reported.
            return;
        }

        onPermissionGrantedEvent(requestCode, deniedPermissions);
    }

    /**
     * 권한 허용 확인 결과를 전달받는다.<br>
     * @param requestCode       Permission 허용 요청을 구분하기 위한 식별코드
     * @param deniedPermissions  허용되지 않은 Permission 목록.
     */
    public abstract void onPermissionGrantedEvent(int requestCode, List<String> deniedPermissions);
}
