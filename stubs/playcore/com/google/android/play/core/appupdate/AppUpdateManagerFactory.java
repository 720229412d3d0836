// Stand-in (stubs/): Play Core's in-app update; the app store is not rebuilt. See README.
package com.google.android.play.core.appupdate;

import android.content.Context;

/**
 * Stand-in for Play Core's factory: see AppUpdateManager.
 */
public class AppUpdateManagerFactory {

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
