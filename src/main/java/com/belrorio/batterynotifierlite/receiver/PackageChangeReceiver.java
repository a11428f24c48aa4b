/*
 * On any delivered broadcast, starts the battery service if the "service_status" preference is
 * true or unset, then logs a debug line; a failure while starting is not caught here.
 */
package com.belrorio.batterynotifierlite.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import unnamed.AppUtils;
import unnamed.CoroutineHelpers;

/**
 * Application package receiver.
 */
public class PackageChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (AppUtils.getPreferenceBoolean(context, "service_status", true))
            CoroutineHelpers.startBatteryService(context);

        Log.d(PackageChangeReceiver.class.getSimpleName(), "Package has been replaced");
    }
}
