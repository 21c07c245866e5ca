/*
 * Stand-in for Play Core's AppUpdateInfo (outside code, not served here): what the store stand-in
 * knows about the installed version and the newest one it holds.
 */
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    private final long installedVersionCode;
    private final long availableVersionCode;

    AppUpdateInfo(long installedVersionCode, long availableVersionCode) {
        this.installedVersionCode = installedVersionCode;
        this.availableVersionCode = availableVersionCode;
    }

    public int updateAvailability() {
        return availableVersionCode > installedVersionCode
                ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }

    /** Either type is allowed only when there is an update to install. */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE;
    }
}
