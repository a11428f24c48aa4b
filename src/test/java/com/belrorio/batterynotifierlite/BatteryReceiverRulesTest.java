package com.belrorio.batterynotifierlite;

import static com.belrorio.batterynotifierlite.AlertTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.belrorio.batterynotifierlite.receiver.AlarmReceiver;
import com.belrorio.batterynotifierlite.service.BatteryService;
import com.belrorio.batterynotifierlite.service.SoundService;
import com.belrorio.batterynotifierlite.service.TTSService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The rules BatteryReceiver applies to each battery broadcast reaching the running BatteryService. */
@RunWith(RobolectricTestRunner.class)
public class BatteryReceiverRulesTest {
    private static final String[] MODES = {"plugged", "unplugged", "charging_level", "discharging_level"};
    private static final long MINUTE = 60000L;

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Before
    public void setUp() {
        resetStaticFlags();
        // Each mode plays its own file, named after the mode.
        for (String mode : MODES) {
            prefs().putString(mode + "_media", "content://alerts/" + mode).commit();
        }
        Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
    }

    /** Sends one battery broadcast and returns the mode whose alert opened and played, or null. */
    private static String alertFor(int percent, int status, int plugged) {
        sendBattery(percent, status, plugged);
        boolean opened = nextStartedActivity(AlertActivity.class) != null;
        idle(Duration.ofSeconds(1));
        Intent sound = nextStartedService(SoundService.class);
        assertEquals(opened, sound != null);
        return sound == null ? null : modeOf(sound);
    }

    private static String modeOf(Intent sound) {
        return sound.getStringExtra("PATH").substring("content://alerts/".length());
    }

    private static void onlyLevelAlerts() {
        prefs().putBoolean("plugged_enabled", false).putBoolean("unplugged_enabled", false).commit();
    }

    /** Plugged beats the charging level, unplugged the discharging level; each fires once. */
    @Test
    public void priorityAndFiredFlags() {
        assertEquals("plugged", alertFor(100, CHARGING, AC));
        assertEquals("charging_level", alertFor(100, CHARGING, AC));
        assertNull(alertFor(100, CHARGING, AC));
        assertEquals("unplugged", alertFor(15, DISCHARGING, UNPLUGGED));
        assertEquals("discharging_level", alertFor(15, DISCHARGING, UNPLUGGED));
        assertNull(alertFor(15, DISCHARGING, UNPLUGGED));
    }

    /** A plug change re-arms only plugged/unplugged, a charging status change only the levels. */
    @Test
    public void statusChangeRearmsLevelAlertsAndPlugChangeRearmsPlugAlerts() {
        for (String mode : MODES) {
            prefs().putInt(mode + "_fired", 1).commit();
        }
        prefs().putInt("battery_last_status", 1).putInt("battery_last_plugged", 1).commit();
        assertNull(alertFor(100, CHARGING, AC));

        // Full counts as charging, so only the plug changes here.
        assertEquals("unplugged", alertFor(100, FULL, UNPLUGGED));
        assertEquals("plugged", alertFor(100, FULL, AC));
        assertNull(alertFor(100, CHARGING, AC));

        // Only the status changes here.
        assertNull(alertFor(100, NOT_CHARGING, AC));
        assertEquals("charging_level", alertFor(100, CHARGING, AC));
        assertNull(alertFor(100, CHARGING, AC));
    }

    /** The sleep window mutes alerts inside it, also when it spans midnight. */
    @Test
    public void sleepWindowMutesAlertsAlsoAcrossMidnight() {
        onlyLevelAlerts();
        prefs().putBoolean("sleep_interval_enabled", true).commit();
        // 22:00 to 07:00 spans midnight: it mutes at night on both sides of it, not in the day.
        assertNull(alertAtHourInSleepWindow(23, 22, 7));
        assertNull(alertAtHourInSleepWindow(3, 22, 7));
        assertEquals("discharging_level", alertAtHourInSleepWindow(15, 22, 7));
        prefs().putInt("discharging_level_fired", 0).commit();
        assertNull(alertAtHourInSleepWindow(15, 13, 18));
    }

    /**
     * Moves the clock's zone so that it is now hourOfDay (this hour, or the next one if the hour
     * turns meanwhile), sets the window from startHour to endHour and sends a low battery.
     */
    private static String alertAtHourInSleepWindow(int hourOfDay, int startHour, int endHour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone(((hourOfDay - utcHour + 36) % 24 - 12) * 3600000, "Test"));
        prefs().putLong("sleep_interval_start", at(startHour)).putLong("sleep_interval_end", at(endHour)).commit();
        return alertFor(15, DISCHARGING, UNPLUGGED);
    }

    private static long at(int hourOfDay) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hourOfDay);
        time.set(Calendar.MINUTE, 0);
        return time.getTimeInMillis();
    }

    /** Silent ringer (unless ignored), service off and a call (if so set) mute and stop alerts. */
    @Test
    public void mutingStopsSoundSpeechAndRepeat() {
        onlyLevelAlerts();
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);

        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertEquals("discharging_level", alertFor(15, DISCHARGING, UNPLUGGED));
        prefs().putInt("discharging_level_fired", 0).putBoolean("ignore_audio_profile", false).commit();
        assertMuted();
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        prefs().putBoolean("service_status", false).commit();
        assertMuted();
        prefs().putBoolean("service_status", true).commit();

        audio.setMode(AudioManager.MODE_IN_CALL);
        prefs().putBoolean("in_call_disabled", true).commit();
        assertMuted();
        prefs().putBoolean("in_call_disabled", false).commit();
        assertEquals("discharging_level", alertFor(15, DISCHARGING, UNPLUGGED));
    }

    /** With sound, speech and a repeat going, a low-battery broadcast plays nothing and stops them. */
    private static void assertMuted() {
        SoundService.running = true;
        TTSService.running = true;
        AlarmReceiver.scheduleAlarm(app(), System.currentTimeMillis() + 3 * MINUTE, "discharging_level");
        assertNull(alertFor(15, DISCHARGING, UNPLUGGED));
        assertTrue(wasStopped(SoundService.class));
        assertTrue(wasStopped(TTSService.class));
        assertNull(alarm(2));
        assertFalse(AlarmReceiver.alarmActive);
    }

    /** Level alerts (not plug alerts) repeat every 3 minutes; the tick at 30 minutes is the last. */
    @Test
    public void levelAlertRepeatsEveryThreeMinutesForHalfAnHour() throws Exception {
        long now = System.currentTimeMillis();
        assertEquals("plugged", alertFor(100, CHARGING, AC));
        assertNull(alarm(2));
        assertEquals("charging_level", alertFor(100, CHARGING, AC));
        ScheduledAlarm repeat = alarm(2);
        assertEquals(180000L, repeat.getIntervalMs());
        assertTrue(Math.abs(repeat.getTriggerAtMs() - (now + 3 * MINUTE)) < MINUTE);

        repeat.operation.send();
        assertEquals("charging_level", shownByAlarm());
        assertNotNull(alarm(2));

        Intent lastTick = new Intent(app(), AlarmReceiver.class).putExtra("MODE", 2).putExtra("mode", "charging_level")
                .putExtra("SCHEDULING_DATE_START", now - 30 * MINUTE);
        app().sendBroadcast(lastTick);
        assertEquals("charging_level", shownByAlarm());
        assertNull(alarm(2));
        assertFalse(AlarmReceiver.alarmActive);
    }

    private static String shownByAlarm() {
        idle(Duration.ZERO);
        assertNotNull(nextStartedActivity(AlertActivity.class));
        idle(Duration.ofSeconds(1));
        return modeOf(nextStartedService(SoundService.class));
    }
}
