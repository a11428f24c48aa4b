/*
 * Robolectric tests for SettingsActivity that tap its rows, boxes, button and menu. Each test
 * checks the "preferences" SharedPreferences through Screens.prefs, as well as what the views
 * show. setUp resets the static flags and builds a new screen per test. Sleep bounds are picked in
 * a time picker held as a fragment tagged "timePicker", which pickTime opens, sets and confirms.
 * The max-volume test drives the notification-policy permission round trip with the shadow
 * NotificationManager and receiveResult.
 */
package com.belrorio.batterynotifierlite;

import static com.belrorio.batterynotifierlite.Screens.app;
import static com.belrorio.batterynotifierlite.Screens.click;
import static com.belrorio.batterynotifierlite.Screens.idle;
import static com.belrorio.batterynotifierlite.Screens.nextStarted;
import static com.belrorio.batterynotifierlite.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    /**
     * Rebuilt in setUp, so each test starts from the screen's first state; the restore test builds
     * it again after writing prefs.
     */
    private SettingsActivity settings;

    @Before
    public void setUp() {
        Screens.resetFlags();
        // setup() takes the screen through create, start and resume, so the views already show the
        // stored preferences.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    // J12: the sleep bounds are picked in a time picker, saved and shown.
    @Test
    public void timePickersSaveAndShowTheSleepBounds() {
        // With no start bound set, a tap on the end row opens no picker; after the start is picked
        // below, the same row opens one.
        click(settings, R.id.lSleepEnd);
        idle();
        assertNull(settings.getFragmentManager().findFragmentByTag("timePicker"));

        pickTime(R.id.lSleepStart, 22, 30);
        assertEquals("22:30", text(R.id.tSleepStart));
        // The preference holds a millisecond time; hourMinute turns it back into local hour and
        // minute, so 22:30 reads back as "22:30".
        assertEquals("22:30", hourMinute(prefs().getLong("sleep_interval_start", 0)));

        // 6:05 shows as "06:05", zero-padded both in the view and by hourMinute's %02d.
        pickTime(R.id.lSleepEnd, 6, 5);
        assertEquals("06:05", text(R.id.tSleepEnd));
        assertEquals("06:05", hourMinute(prefs().getLong("sleep_interval_end", 0)));
    }

    // J12: the sleep button toggles sleep mode once both bounds are set, else starts picking.
    @Test
    public void sleepButtonPicksAnUnsetBoundOrTogglesSleepMode() {
        // With no bounds set, the button opens the picker instead of toggling and writes no
        // enabled key at all.
        click(settings, R.id.bSleepInterval);
        idle();
        assertNotNull(settings.getFragmentManager().findFragmentByTag("timePicker"));
        assertFalse(prefs().contains("sleep_interval_enabled"));
        // The picker is dismissed so it does not stay the latest dialog for the checks below.
        ShadowDialog.getLatestDialog().dismiss();

        // Writing both bounds straight into prefs is enough for the button to toggle; no picker is
        // needed.
        prefs().edit().putLong("sleep_interval_start", 1000L).putLong("sleep_interval_end", 2000L).commit();
        click(settings, R.id.bSleepInterval);
        assertTrue(prefs().getBoolean("sleep_interval_enabled", false));
        assertEquals("Sleep mode enabled", ShadowToast.getTextOfLatestToast());
        // Blue marks sleep mode on; the restore test expects blue_grey once it is off.
        assertEquals(R.drawable.button_circle_blue, Screens.backgroundRes(settings.findViewById(R.id.bSleepInterval)));
        click(settings, R.id.bSleepInterval);
        assertFalse(prefs().getBoolean("sleep_interval_enabled", true));
        assertEquals("Sleep mode disabled", ShadowToast.getTextOfLatestToast());
    }

    // J12: the option boxes save at once; Up closes the screen.
    @Test
    public void checkboxesSaveTheirOptionsAndUpCloses() {
        // Each box starts from its default (ignore audio profile on, in-call off, repeater on, as
        // restore shows), so one click saves false, true and false.
        click(settings, R.id.cIgnoreAudioProfile);
        click(settings, R.id.cInCallDisabled);
        click(settings, R.id.cEnableTaskRepeater);
        assertFalse(prefs().getBoolean("ignore_audio_profile", true));
        assertTrue(prefs().getBoolean("in_call_disabled", false));
        assertFalse(prefs().getBoolean("task_repeater_enabled", true));

        // android.R.id.home is the Up arrow of the action bar.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    // J12: max volume needs notification-policy access; the answer from that screen is applied.
    @Test
    public void maxVolumeAsksForPolicyAccessAndAppliesTheAnswer() {
        CheckBox maxVolume = settings.findViewById(R.id.cMaxVolume);
        // Without policy access the click is undone: the box stays unchecked, the pref is saved
        // false and the access settings screen is started instead.
        maxVolume.performClick();
        assertFalse(maxVolume.isChecked());
        assertFalse(prefs().getBoolean("max_media_volume", true));
        Intent access = nextStarted(settings);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, access.getAction());

        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Access is granted before the result is delivered, so when the screen gets the answer it
        // finds access granted and checks the box.
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        shadowOf(settings).receiveResult(access, Activity.RESULT_OK, null);
        assertTrue(maxVolume.isChecked());
        assertTrue(prefs().getBoolean("max_media_volume", false));
    }

    @Test
    public void restoreWritesTheDefaults() {
        // Sets every key away from its default, so each value restore writes can be seen to
        // change.
        prefs().edit().putBoolean("sleep_interval_enabled", true).putLong("sleep_interval_start", 1000L)
                .putLong("sleep_interval_end", 2000L).putBoolean("ignore_audio_profile", false)
                .putBoolean("max_media_volume", true).putBoolean("in_call_disabled", true)
                .putBoolean("task_repeater_enabled", false).commit();
        // Built again so the views load the values just written; the next check proves the stored
        // false reached its box.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(checkBox(R.id.cIgnoreAudioProfile).isChecked());

        shadowOf(settings).clickMenuItem(R.id.restore);
        assertFalse(prefs().getBoolean("sleep_interval_enabled", true));
        // The default of -1 tells a written 0 apart from a missing key.
        assertEquals(0L, prefs().getLong("sleep_interval_start", -1));
        assertEquals(0L, prefs().getLong("sleep_interval_end", -1));
        assertTrue(prefs().getBoolean("ignore_audio_profile", false));
        assertFalse(prefs().getBoolean("max_media_volume", true));
        assertFalse(prefs().getBoolean("in_call_disabled", true));
        assertTrue(prefs().getBoolean("task_repeater_enabled", false));
        // A bound of 0 is shown as "-".
        assertEquals("-", text(R.id.tSleepStart));
        assertEquals("-", text(R.id.tSleepEnd));
        assertTrue(checkBox(R.id.cIgnoreAudioProfile).isChecked());
        assertFalse(checkBox(R.id.cMaxVolume).isChecked());
        assertFalse(checkBox(R.id.cInCallDisabled).isChecked());
        assertTrue(checkBox(R.id.cEnableTaskRepeater).isChecked());
        assertEquals(R.drawable.button_circle_blue_grey, Screens.backgroundRes(settings.findViewById(R.id.bSleepInterval)));
        assertEquals("Settings restored", ShadowToast.getTextOfLatestToast());
        // Restore leaves the screen open.
        assertFalse(settings.isFinishing());
    }

    /** Taps the row, sets the time in the picker that opens and confirms it. */
    private void pickTime(int row, int hour, int minute) {
        click(settings, row);
        idle();
        assertNotNull(settings.getFragmentManager().findFragmentByTag("timePicker"));
        // The latest dialog is the picker that the tap opened through the timePicker fragment.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // The positive button confirms the time; idle then runs any posted work so the saved value
        // and label are current before the caller checks them.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private CheckBox checkBox(int id) {
        return settings.findViewById(id);
    }

    /**
     * Reads in the default time zone with HOUR_OF_DAY, so 22:30 gives "22:30", not "10:30".
     */
    private static String hourMinute(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }
}
