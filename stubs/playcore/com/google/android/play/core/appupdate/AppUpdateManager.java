// Stand-in (stubs/): Play Core's in-app update; the app store is not rebuilt. See README.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.play.core.tasks.Task;

/**
 * Stand-in for Play Core's in-app update manager: the app store is not rebuilt here. It answers
 * that no update is available; only a test's own call to setAvailableUpdateType makes one
 * available. The update flow it starts is an activity asked for a result.
 */
public class AppUpdateManager {

    private static Integer availableUpdateType;

    /**
     * For tests: the update type the store offers from now on, or null for none.
     */
    public static void setAvailableUpdateType(Integer appUpdateType) {
        availableUpdateType = appUpdateType;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<>(new AppUpdateInfo(availableUpdateType));
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent("com.google.android.play.core.appupdate.UPDATE"), requestCode);
        return true;
    }
}
