/*
 * Reacts to any broadcast delivered to it without checking the action. When the "service_status"
 * preference is true, or unset, it clears notifications through NotificationHelper and starts the
 * battery service, printing and swallowing any exception from that start.
 */
package com.belrorio.batterynotifierlite.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppUtils;
import unnamed.CoroutineHelpers;
import unnamed.NotificationHelper;

/**
 * Boot receiver.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // start service if it is enabled
        if (AppUtils.getPreferenceBoolean(context, "service_status", true)) {
            NotificationHelper.clearAll(context, null);

            // create and start battery service
            try {
                CoroutineHelpers.startBatteryService(context);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
