/*
 * Receives the result of the Play Core update-availability query. When an update is available and
 * immediate mode is allowed, it starts the full-screen update flow on MainListActivity through
 * that activity's appUpdateManager.
 */
package unnamed;

import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;

public class AppUpdateSuccessListener implements OnSuccessListener {

    final MainListActivity activity;

    public AppUpdateSuccessListener(MainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // The raw OnSuccessListener hands over an Object, so the result is cast to AppUpdateInfo
        // before the check.
        startUpdateIfAvailable((AppUpdateInfo) result);
    }

    public void startUpdateIfAvailable(AppUpdateInfo appUpdateInfo) {
        // Check if  app update is available
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                // Check the allowed update types, we support immediate update
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                // 13579 is passed as the request code, so the activity's result callback must
                // compare against that same number to pick out this flow's outcome.
                activity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, 13579);
            } catch (IntentSender.SendIntentException e) {
            }
        }
    }
}
