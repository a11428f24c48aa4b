package com.belrorio.batterynotifierlite.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import unnamed.AppUtils;
import unnamed.BatteryReceiver;
import unnamed.CoroutineHelpers;
import unnamed.TimeUtils;

/**
 * Alarm receiver.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Instance fields are filled from the intent in onReceive; a manifest receiver normally gets a
     * new instance per broadcast, so they carry nothing between alarms.
     */
    public long schedulingDateStart;
    public Context context;
    public int receivedMode;

    /**
     * Static status shared across the process; it is reset if the process is killed while an alarm
     * is still scheduled.
     */
    public static boolean alarmActive;

    public static String mode = "plugged";

    /**
     * Cancels alarm.
     *
     * @param context     the runtime context.
     * @param requestCode the request code.
     * @param type        the alarm type; 2 also resets the alarm status.
     */
    public static void cancelAlarm(Context context, int requestCode, int type) {
        // canceling pending intent
        PendingIntent recurring = PendingIntent.getBroadcast(context, requestCode, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The intent has no extras, but PendingIntent matching ignores extras, so the same request
        // code still finds the alarm set by scheduleAlarm (code 2) or BatteryService (code 1).
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.cancel(recurring);
        recurring.cancel();

        // Type 2 ends the repeat alarm: it also clears the status and broadcasts STATUS false with
        // the last mode.
        if (type == 2) {
            // alarm is not active anymore
            alarmActive = false;

            // send broadcast with extras
            Bundle extras = new Bundle();
            extras.putString("mode", AlarmReceiver.mode);
            extras.putBoolean("STATUS", false);
            AppUtils.sendBroadcastAction(context, "com.belrorio.batterynotifierlite.action.SERVICE_RUNNING", extras);
        }
    }

    /**
     * Schedules alarm.
     *
     * @param context             the runtime context.
     * @param schedulingDateStart the scheduling start time.
     * @param mode                the battery checking mode.
     */
    public static void scheduleAlarm(Context context, long schedulingDateStart, String mode) {
        // schedule alarm
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.putExtra("MODE", 2);
        alarmIntent.putExtra("SCHEDULING_DATE_START", schedulingDateStart);
        alarmIntent.putExtra("mode", mode);
        PendingIntent recurring = PendingIntent.getBroadcast(context, 2, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // First alert at schedulingDateStart, then every 180000 ms (3 minutes); request code 2
        // keeps it apart from the 5-minute foreground alarm on code 1.
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, schedulingDateStart, 180000L, recurring);

        // set alarm status
        AlarmReceiver.alarmActive = true;

        AlarmReceiver.mode = mode;

        // send broadcast with extras
        Bundle extras = new Bundle();
        extras.putString("mode", mode);
        extras.putBoolean("STATUS", true);
        AppUtils.sendBroadcastAction(context, "com.belrorio.batterynotifierlite.action.SERVICE_RUNNING", extras);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.context = context;

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running until the work below finishes; it is released
        // at the end of this method.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.belrorio.batterynotifierlite:mywakelocktag");
        try {
            wl.acquire();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }

        // get mode from intent extras
        Bundle extras = intent.getExtras();
        // Without extras, receivedMode stays 0, so the repeat branch runs with the previously
        // stored mode.
        if (extras != null) {
            receivedMode = extras.getInt("MODE", 0);
            schedulingDateStart = extras.getLong("SCHEDULING_DATE_START", 0L);
            // The mode field is static, so this also changes what cancelAlarm broadcasts; a MODE 1
            // intent has no "mode" extra and sets it to "plugged".
            mode = extras.getString("mode", "plugged");
        }

        // foreground or repeat mode
        if (receivedMode == 1) {
            // Foreground ticks only make sure the battery service is up; a failed start is
            // swallowed so the wake lock is still released.
            try {
                // checks if service is not active
                CoroutineHelpers.startBatteryService(context);
            }
            catch (Exception ignored) {}
        }
        // repeat mode
        else {
            if (mode != null) {
                // show alert unless it is suppressed
                if (!BatteryReceiver.shouldSuppressAlert(context))
                    CoroutineHelpers.showAlertIfNeeded(context, mode);

                // The loop ends 1800000 ms (30 minutes) after the start: with a 3-minute period
                // the alert at minute 30 is still shown and then the alarm is cancelled, about 11
                // alerts in all, at AlarmManager's approximate timing.
                // cancel alarm if time expires
                if (TimeUtils.now() - schedulingDateStart >= 1800000L)
                    cancelAlarm(context, 2, 2);
            }
            else {
                // mode is null? cancel alarm
                cancelAlarm(context, 2, 2);
            }
        }

        // release wake lock
        try {
            if (wl != null && wl.isHeld()) wl.release();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
