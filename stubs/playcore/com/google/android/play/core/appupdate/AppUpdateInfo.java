// Stand-in (stubs/): Play Core's in-app update; the app store is not rebuilt. See README.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Stand-in for Play Core's update answer: see AppUpdateManager.
 */
public class AppUpdateInfo {

    private Integer availableUpdateType;

    AppUpdateInfo(Integer availableUpdateType) {
        this.availableUpdateType = availableUpdateType;
    }

    public int updateAvailability() {
        return availableUpdateType != null ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return availableUpdateType != null && availableUpdateType == appUpdateType;
    }
}
