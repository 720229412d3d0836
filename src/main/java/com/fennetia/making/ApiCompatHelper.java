/*
 * Static wrappers for two platform calls added in API 26, NotificationChannel creation and the
 * flag-taking registerReceiver, so callers keep them behind version checks; noOp does nothing.
 */
package com.fennetia.making;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public final class ApiCompatHelper {

    public static NotificationChannel createNotificationChannel(String channelID,CharSequence charSequence,int type)
    {
        return new NotificationChannel(channelID, charSequence, type);
    }

    public static void noOp() {
    }

    public static Intent registerReceiver(Act_Home activity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flag) {
        return activity.registerReceiver(broadcastReceiver, intentFilter, flag);
    }
}
