/*
 * Answers whether the device currently has a connected network, asking ConnectivityManager afresh
 * on every call instead of caching the answer.
 */
package com.fennetia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Class_ConnectionDetector {

    private Context context;

    public Class_ConnectionDetector(Context context) {
        this.context = context;
    }

    /**
     * True when the device has a connected network.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both count as offline; isConnected
        // reports a network link, not that the server can be reached.
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
        return false;
    }
}
