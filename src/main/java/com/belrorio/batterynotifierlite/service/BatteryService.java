/*
 * Foreground service that keeps battery monitoring alive: onCreate posts notification 10 and
 * registers a BatteryReceiver for battery-change broadcasts. Each start command (re)schedules a
 * repeating wake-up alarm to AlarmReceiver that carries MODE 1 under request code 1. onDestroy
 * unregisters the receiver and cancels the alarm only while the static running flag is set, and it
 * clears alarmScheduled in every case.
 */
package com.belrorio.batterynotifierlite.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.belrorio.batterynotifierlite.receiver.AlarmReceiver;

import unnamed.BatteryReceiver;
import unnamed.NotificationFactory;
import unnamed.TimeUtils;

/**
 * Battery service.
 */
public class BatteryService extends Service {

    /**
     * Base context taken in onCreate; onStartCommand and onDestroy use it and rely on onCreate
     * having run first.
     */
    public Context context;

    // alarm status
    public static boolean alarmScheduled;

    // receiver
    public BatteryReceiver batteryReceiver;
    public IntentFilter batteryFilter;

    // status
    public static boolean running;

    public android.content.res.Resources resources;

    /**
     * Started-only service; returning null refuses binding.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // initialization
        this.context = getBaseContext();

        this.resources = this.context.getResources();

        Notification notification = NotificationFactory.createNotification(this.context, this.resources.getString(com.belrorio.batterynotifierlite.R.string.battery_foreground_service_notification_channel_name), this.resources.getString(com.belrorio.batterynotifierlite.R.string.app_name), this.resources.getString(com.belrorio.batterynotifierlite.R.string.service_running), com.belrorio.batterynotifierlite.R.mipmap.ic_battery_charging_full_white_18dp, 10, "BatteryServiceChannel");
        startForeground(10, notification);

        // battery receiver initialization
        this.batteryReceiver = new BatteryReceiver();
        this.batteryFilter = new IntentFilter();
        this.batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Registered on the base context, so onDestroy must unregister through the same context.
        this.context.registerReceiver(this.batteryReceiver, this.batteryFilter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (BatteryService.running) {
            // service is not running
            BatteryService.running = false;

            // Exceptions are ignored, for example when the receiver is no longer registered.
            try {
                // unregister receiver
                this.context.unregisterReceiver(this.batteryReceiver);
            } catch (Exception ignored) {
            }

            // cancel alarm
            AlarmReceiver.cancelAlarm(this.context, 1, 1);
        }

        // alarm is not scheduled
        BatteryService.alarmScheduled = false;
    }

    /**
     * The same request code 1 and an equal intent with FLAG_UPDATE_CURRENT make each call replace
     * the existing alarm instead of adding one. Example: a start at time t first fires at t +
     * 300000 ms (5 minutes), then every 5 minutes after that.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // set repeating alarm in foreground mode
        long schedulingDateStart = TimeUtils.now() + 300000L;
        Context context = this.context;
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.putExtra("MODE", 1);
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, schedulingDateStart, 300000L, PendingIntent.getBroadcast(context, 1, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));

        // alarm is scheduled
        BatteryService.alarmScheduled = true;

        // Returns the base Service default restart mode.
        return super.onStartCommand(intent, flags, startId);
    }
}
