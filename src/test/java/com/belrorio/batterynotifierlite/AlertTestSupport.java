package com.belrorio.batterynotifierlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;

import com.belrorio.batterynotifierlite.receiver.AlarmReceiver;
import com.belrorio.batterynotifierlite.service.BatteryService;
import com.belrorio.batterynotifierlite.service.SoundService;
import com.belrorio.batterynotifierlite.service.TTSService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** What the alert tests share: prefs, battery broadcasts and reading what the app started. */
final class AlertTestSupport {
    static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;
    static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;
    static final int NOT_CHARGING = BatteryManager.BATTERY_STATUS_NOT_CHARGING;
    static final int FULL = BatteryManager.BATTERY_STATUS_FULL;
    static final int AC = BatteryManager.BATTERY_PLUGGED_AC;
    static final int UNPLUGGED = 0;

    private AlertTestSupport() {
    }

    /** The process-wide flags outlive a test in this JVM. */
    static void resetStaticFlags() {
        SoundService.running = false;
        SoundService.playing = false;
        TTSService.running = false;
        TTSService.speaking = false;
        TTSService.tts = null;
        TTSService.handler = null;
        BatteryService.alarmScheduled = false;
        BatteryService.running = false;
        AlarmReceiver.alarmActive = false;
        AlarmReceiver.mode = "plugged";
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences.Editor prefs() {
        return app().getSharedPreferences("preferences", Context.MODE_PRIVATE).edit();
    }

    static void sendBattery(int percent, int status, int plugged) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", percent).putExtra("scale", 100)
                .putExtra("status", status).putExtra("plugged", plugged);
        app().sendBroadcast(intent);
        idle(Duration.ZERO);
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Takes queued service starts up to the first one of cls; null when there is none. */
    static Intent nextStartedService(Class<?> cls) {
        ShadowApplication shadow = shadowOf(app());
        for (Intent intent = shadow.getNextStartedService(); intent != null; intent = shadow.getNextStartedService()) {
            if (intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    static Intent nextStartedActivity(Class<?> cls) {
        ShadowApplication shadow = shadowOf(app());
        for (Intent intent = shadow.getNextStartedActivity(); intent != null; intent = shadow.getNextStartedActivity()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    static boolean wasStopped(Class<?> cls) {
        ShadowApplication shadow = shadowOf(app());
        for (Intent intent = shadow.getNextStoppedService(); intent != null; intent = shadow.getNextStoppedService()) {
            if (intent.getComponent().getClassName().equals(cls.getName())) {
                return true;
            }
        }
        return false;
    }

    /** The scheduled AlarmReceiver alarm with this request code (1 keep-alive, 2 repeat). */
    static ScheduledAlarm alarm(int requestCode) {
        AlarmManager manager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            if (alarm.operation != null && shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    /** Lets ShadowMediaPlayer play this source: 5 s long, prepared at once. */
    static void playable(String uri) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(uri)), new ShadowMediaPlayer.MediaInfo(5000, 0));
    }
}
