/*
 * Stand-in for Play Core's AppUpdateManager (outside code, not served here). There is no store on
 * this machine: the newest version it knows of is the installed one, so it reports no update and
 * starts no update flow.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {
    private final Context context;

    AppUpdateManager(Context context) {
        this.context = context;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        long installed = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            installed = info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return new Task<AppUpdateInfo>(new AppUpdateInfo(installed, installed));
    }

    /** Returns whether a flow was started: never, as no store is here to run it. */
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType,
            Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (!appUpdateInfo.isUpdateTypeAllowed(appUpdateType)) {
            return false;
        }
        throw new IntentSender.SendIntentException("No app store on this device");
    }
}
