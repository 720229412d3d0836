// Stand-in (stubs/): Play Core's in-app update; the app store is not rebuilt. See README.
package com.google.android.play.core.install.model;

/**
 * Stand-in for Play Core's update types: see AppUpdateManager.
 */
public final class AppUpdateType {
    public static final int IMMEDIATE = 1;
}
