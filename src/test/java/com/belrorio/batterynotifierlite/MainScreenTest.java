/*
 * Robolectric tests that drive MainActivity the way a user would, through its launcher entry, the
 * four alert mode rows, the alert type pickers, the level inputs, the status and running buttons,
 * the sleep row, the options menu and the consent menu item. Each test changes shared preferences
 * or the static running and alarm flags, launches the screen through the Screens helpers, performs
 * clicks or text input, and then checks saved preferences, started or stopped intents, dialogs,
 * toasts and background drawables. State kept in preferences carries across launches within one
 * test. The helpers at the end compare row visibility against two fixed sets of row ids.
 */
package com.belrorio.batterynotifierlite;

import static com.belrorio.batterynotifierlite.Screens.app;
import static com.belrorio.batterynotifierlite.Screens.backgroundRes;
import static com.belrorio.batterynotifierlite.Screens.click;
import static com.belrorio.batterynotifierlite.Screens.idle;
import static com.belrorio.batterynotifierlite.Screens.launch;
import static com.belrorio.batterynotifierlite.Screens.launchMain;
import static com.belrorio.batterynotifierlite.Screens.nextStarted;
import static com.belrorio.batterynotifierlite.Screens.prefs;
import static com.belrorio.batterynotifierlite.Screens.startedClass;
import static com.belrorio.batterynotifierlite.Screens.startedScreens;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorio.batterynotifierlite.receiver.AlarmReceiver;
import com.belrorio.batterynotifierlite.service.BatteryService;
import com.belrorio.batterynotifierlite.service.SoundService;
import com.belrorio.batterynotifierlite.service.TTSService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

import unnamed.ConsentComponents;
import unnamed.ConsentTracker;
import unnamed.FormManager;
import unnamed.PrivacyForm;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final String PACKAGE = "com.belrorio.batterynotifierlite";

    @Before
    public void setUp() {
        // Called before every test so that each test starts from the same static state that
        // Screens controls, instead of inheriting flags set by an earlier test.
        Screens.resetFlags();
    }

    // J1
    @Test
    public void launcherOpensMainWithFirstLaunchScreensPermissionRequestAndConsentUpdate() {
        // Registered before the launch so that the overlay-permission settings intent can be
        // resolved while MainActivity starts up.
        registerOverlaySettings();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PACKAGE);
        // Resolving the launcher action and category for this package shows that the manifest
        // makes MainActivity the launcher entry.
        ActivityInfo info = app().getPackageManager().resolveActivity(launcher, 0).activityInfo;
        assertEquals(MainActivity.class.getName(), info.name);

        // The launcher intent is given an explicit class so that the activity receives the same
        // action and category a home screen would send.
        MainActivity main = launch(MainActivity.class, launcher.setClassName(PACKAGE, info.name));
        // startedScreens maps the class name of each screen that the launch opened to its intent.
        Map<String, Intent> screens = startedScreens(main);
        assertTrue(screens.containsKey(TroubleshootingActivity.class.getName()));
        Intent overlay = screens.get(SystemAlertWindowPermissionActivity.class.getName());
        assertEquals("WELCOME", overlay.getStringExtra("WELCOME_CONTEXT"));
        // On the first launch the notifications permission is requested, and it is the only
        // permission in that request.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // The consent tracker records that the launch asked for a consent update.
        assertTrue(tracker().isUpdateCalled());

        // Later launches: no troubleshooting screen, and no overlay screen once it is allowed.
        ShadowSettings.setCanDrawOverlays(true);
        // A second launch opens nothing. The troubleshooting screen appears only on the first
        // launch, and the overlay screen is skipped now that overlays are allowed.
        assertEquals(Collections.emptyMap(), startedScreens(launch(MainActivity.class, launcher)));
    }

    // J2
    @Test
    public void modeRowsExpandOnTapAndCollapseOnTapOrBack() {
        MainActivity main = launchMain();
        // These are the defaults when no preferences are set: a charging level of 100, a
        // discharging level of 20, "…" when no media is chosen, and a blue indicator.
        assertEquals("≥ 100%", text(main, R.id.tChargingLevelModeLevel));
        assertEquals("≤ 20%", text(main, R.id.tDischargingLevelModeLevel));
        assertEquals("…", text(main, R.id.tPluggedModeMedia));
        assertEquals(R.drawable.button_circle_blue, backgroundRes(main.findViewById(R.id.bUnpluggedModeIndicator)));
        assertShown(main, R.id.lChargingLevelMode, R.id.lDischargingLevelMode, R.id.lPluggedMode, R.id.lUnpluggedMode);

        // Tapping a mode row expands it. Only that row, its own level row and the shared event row
        // stay visible, and tapping it again brings back all four mode rows.
        click(main, R.id.lChargingLevelMode);
        assertShown(main, R.id.lChargingLevelMode, R.id.lChargingLevel, R.id.lEvent);
        click(main, R.id.lChargingLevelMode);
        assertShown(main, R.id.lChargingLevelMode, R.id.lDischargingLevelMode, R.id.lPluggedMode, R.id.lUnpluggedMode);

        click(main, R.id.lDischargingLevelMode);
        assertShown(main, R.id.lDischargingLevelMode, R.id.lDischargingLevel, R.id.lEvent);
        // The first back press collapses the expanded row and leaves the activity running. Only a
        // back press with everything collapsed finishes it.
        main.onBackPressed();
        assertShown(main, R.id.lChargingLevelMode, R.id.lDischargingLevelMode, R.id.lPluggedMode, R.id.lUnpluggedMode);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // J3
    @Test
    public void modeSwitchSavesEnabledAndRecoloursRow() {
        // A text-to-speech type with a non-empty text makes the unplugged mode usable, so its
        // indicator starts out green.
        prefs().edit().putString("unplugged_type", "tts").putString("unplugged_text", "Unplugged").commit();
        MainActivity main = launchMain();
        View indicator = main.findViewById(R.id.bUnpluggedModeIndicator);
        assertEquals(R.drawable.button_circle_green, backgroundRes(indicator));

        // The switch saves unplugged_enabled straight away and turns the indicator black. A second
        // click saves true and brings back green.
        click(main, R.id.sUnpluggedModeEnabled);
        assertFalse(prefs().getBoolean("unplugged_enabled", true));
        assertEquals(R.drawable.button_circle_black, backgroundRes(indicator));

        click(main, R.id.sUnpluggedModeEnabled);
        assertTrue(prefs().getBoolean("unplugged_enabled", false));
        assertEquals(R.drawable.button_circle_green, backgroundRes(indicator));
    }

    // J4
    @Test
    public void alertTypeRadiosPickersAndTextSaveForTheExpandedMode() {
        MainActivity main = launchMain();
        click(main, R.id.lUnpluggedMode);

        // Each type radio saves its type under the key of the mode that is currently expanded,
        // which is unplugged here, and shows only that type's input row.
        click(main, R.id.rTTSType);
        assertEquals("tts", prefs().getString("unplugged_type", null));
        assertTypeRow(main, R.id.lTTSType);
        ((EditText) main.findViewById(R.id.eText)).setText("Charger removed");
        // Typing saves at once, with no confirm step, and the same text becomes the summary on the
        // mode row.
        assertEquals("Charger removed", prefs().getString("unplugged_text", null));
        assertEquals("Charger removed", text(main, R.id.tUnpluggedModeMedia));
        click(main, R.id.iTTSSettings);
        assertEquals("com.android.settings.TTS_SETTINGS", nextStarted(main).getAction());

        click(main, R.id.rRingtoneType);
        assertEquals("ringtone", prefs().getString("unplugged_type", null));
        assertTypeRow(main, R.id.lRingtoneType);
        click(main, R.id.bRingtoneExplorer);
        Intent ringtonePicker = nextStarted(main);
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, ringtonePicker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // The picker's result is fed back into the activity. The picked URI is saved as
        // unplugged_media and becomes the label of the picker button.
        shadowOf(main).receiveResult(ringtonePicker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), prefs().getString("unplugged_media", null));
        assertEquals(tone.toString(), text(main, R.id.bRingtoneExplorer));

        click(main, R.id.rMediaType);
        assertTypeRow(main, R.id.lMediaType);
        click(main, R.id.bFileExplorer);
        Intent filePicker = nextStarted(main);
        // The media type opens a document chooser instead of the ringtone picker. The chosen
        // document URI is stored under the same unplugged_media key, so it replaces the ringtone
        // saved just before.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, filePicker.getAction());
        Uri file = Uri.parse("content://com.android.providers.downloads.documents/document/12");
        shadowOf(main).receiveResult(filePicker, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file.toString(), prefs().getString("unplugged_media", null));
        assertEquals(file.toString(), text(main, R.id.eMedia));
        assertEquals(file.toString(), text(main, R.id.tUnpluggedModeMedia));
    }

    // J5
    @Test
    public void typedAndChosenLevelsAreSaved() {
        MainActivity main = launchMain();
        click(main, R.id.lChargingLevelMode);
        ((EditText) main.findViewById(R.id.eChargingLevel)).setText("85");
        // A valid typed level is saved as an int under charging_level_value, and the row summary
        // shows it with the ≥ prefix.
        assertEquals(85, prefs().getInt("charging_level_value", -1));
        assertEquals("≥ 85%", text(main, R.id.tChargingLevelModeLevel));

        // The charging row is collapsed first and the discharging row expanded next, so the level
        // chooser opened below belongs to the discharging mode.
        click(main, R.id.lChargingLevelMode);
        click(main, R.id.lDischargingLevelMode);
        click(main, R.id.bDischargingLevel);
        // idle lets the main looper run, so the chooser dialog exists before the latest dialog is
        // read.
        idle();
        // Picking the item at index 2 is expected to give 15. The value fills the text field, is
        // saved, and shows in the summary as ≤ 15%, the same way a typed level would.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("15", text(main, R.id.eDischargingLevel));
        assertEquals(15, prefs().getInt("discharging_level_value", -1));
        assertEquals("≤ 15%", text(main, R.id.tDischargingLevelModeLevel));
    }

    // J7
    @Test
    public void statusButtonAsksBeforeStoppingTheServiceAndEnablesAtOnce() {
        // Fired counters of 1 and a scheduled alarm are set up first, so the stop path can be
        // shown to reset the counters and cancel the alarm.
        prefs().edit().putInt("charging_level_fired", 1).putInt("discharging_level_fired", 1).commit();
        MainActivity main = launchMain();
        AlarmReceiver.scheduleAlarm(main, System.currentTimeMillis(), "charging_level");

        click(main, R.id.vStatus);
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button leaves monitoring on, so service_status stays true.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(prefs().getBoolean("service_status", true));

        click(main, R.id.vStatus);
        idle();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Stop battery monitoring", shadowOf(ask).getTitle().toString());
        // Confirming sets service_status to false, stops BatteryService, sets both level fired
        // counters to 0, clears every scheduled alarm and the alarmActive flag, shows a toast and
        // turns the button red.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(prefs().getBoolean("service_status", true));
        assertEquals(BatteryService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, prefs().getInt("charging_level_fired", -1));
        assertEquals(0, prefs().getInt("discharging_level_fired", -1));
        assertNull(shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertFalse(AlarmReceiver.alarmActive);
        assertEquals("Battery monitoring stopped", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.button_square_corners_red, backgroundRes(main.findViewById(R.id.vStatus)));

        // The started services are cleared so that the next started service read below can only
        // come from re-enabling.
        shadowOf(app()).clearStartedServices();
        click(main, R.id.vStatus);
        // The latest dialog is still the old one, so re-enabling happens at once with no question
        // asked. It sets the preference, starts BatteryService and turns the button green.
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(prefs().getBoolean("service_status", false));
        assertEquals(BatteryService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals(R.drawable.button_square_corners_green, backgroundRes(main.findViewById(R.id.vStatus)));
    }

    // J8
    @Test
    public void runningButtonIsEnabledWhileSomethingPlaysAndStopsIt() {
        MainActivity main = launchMain();
        View running = main.findViewById(R.id.vRunning);
        // With nothing playing and no repeat scheduled, the running button is disabled.
        assertFalse(running.isEnabled());

        SoundService.running = true;
        TTSService.running = true;
        AlarmReceiver.scheduleAlarm(main, System.currentTimeMillis(), "charging_level");
        // idle lets the screen react to the running flags and the scheduled alarm, which enables
        // the button and turns it orange.
        idle();
        assertTrue(running.isEnabled());
        assertEquals(R.drawable.button_square_corners_orange, backgroundRes(running));

        running.performClick();
        // A single click stops SoundService and then TTSService, in that order, and clears
        // alarmActive.
        assertEquals(SoundService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(TTSService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(AlarmReceiver.alarmActive);
        assertEquals("Service stopped", ShadowToast.getTextOfLatestToast());
        // The stopped services clear their flags in onDestroy; the alarm's broadcast then
        // refreshes the button.
        SoundService.running = false;
        // The flags are cleared here by hand, as the stopped services would clear them, and idle
        // lets the refresh run so the button becomes disabled again.
        TTSService.running = false;
        idle();
        assertFalse(running.isEnabled());
    }

    // J13
    @Test
    public void sleepRowShowsIntervalAndOpensSettings() {
        // Both bounds are today's date at the given hour and minute. The row formats them as
        // 24-hour times with a dash between them.
        prefs().edit().putBoolean("sleep_interval_enabled", true)
                .putLong("sleep_interval_start", timeOfDay(22, 30))
                .putLong("sleep_interval_end", timeOfDay(6, 15)).commit();
        MainActivity main = launchMain();
        assertTrue(main.findViewById(R.id.lSleepModeSettings).isShown());
        assertEquals("22:30 - 06:15", text(main, R.id.tSleepInterval));

        click(main, R.id.lSleepModeSettings);
        assertEquals(SettingsActivity.class.getName(), startedClass(nextStarted(main)));
    }

    // J18
    @Test
    public void menuItemsOpenTheirTargets() {
        registerOverlaySettings();
        MainActivity main = launchMain();
        // The screens opened at launch are cleared, so each menu call below reads only the intent
        // its own click started.
        shadowOf(main).clearNextStartedActivities();

        assertEquals("https://appmaker.example/p/privacy-policy-general.html", menu(main, R.id.privacyPolicy).getDataString());
        assertEquals("https://appmaker.example/p/terms-and-conditions.html", menu(main, R.id.termsAndConditions).getDataString());
        assertEquals("market://details?id=" + PACKAGE, menu(main, R.id.rate).getDataString());
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", menu(main, R.id.moreApps).getDataString());
        // Share and email open a chooser, and the actual send intent is carried inside it as
        // EXTRA_INTENT.
        Intent share = menu(main, R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + PACKAGE));
        Intent email = menu(main, R.id.emailSupport).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertArrayEquals(new String[]{"support@appmaker.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("com.android.settings.TTS_SETTINGS", menu(main, R.id.ttsSettings).getAction());
        Intent overlay = menu(main, R.id.overlaySettings);
        // The overlay item targets this package's own permission page through a package URI. It
        // resolves because registerOverlaySettings was called above.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + PACKAGE, overlay.getDataString());
        assertEquals(SettingsActivity.class.getName(), startedClass(menu(main, R.id.settings)));
        Intent help = menu(main, R.id.help);
        assertEquals(HelpActivity.class.getName(), startedClass(help));
        // The help screen receives the app title as an extra.
        assertEquals("Battery Notifier Lite", help.getStringExtra("HELP_TITLE"));
        assertEquals(TroubleshootingActivity.class.getName(), startedClass(menu(main, R.id.troubleshooting)));
    }

    // J20
    @Test
    public void changeConsentShowsOnlyAtStatus3AndShowsTheFormOrRetries() {
        MainActivity main = launchMain();
        assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.changeConsent).isVisible());
        // The change-consent item becomes visible only at tracker status 3, after the menu is
        // invalidated and the looper has run to rebuild it.
        tracker().status = 3;
        main.invalidateOptionsMenu();
        idle();
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.changeConsent).isVisible());

        // No form loaded: the consent update is retried.
        shadowOf(main).clickMenuItem(R.id.changeConsent);
        // With no form loaded, the click starts a consent update retry. The retry is in progress
        // right after the click and has finished once the looper runs.
        assertTrue(tracker().retryInProgress);
        idle();
        assertFalse(tracker().retryInProgress);

        // A loaded form is shown once.
        boolean[] shown = new boolean[1];
        FormManager forms = (FormManager) ConsentComponents.from(app()).formManagerProvider.get();
        // A PrivacyForm is placed in formRef whose show method records whether it was handed the
        // main activity.
        forms.formRef.set(new PrivacyForm() {
            @Override
            public void show(Activity activity, DismissListener listener) {
                shown[0] = activity == main;
            }
        });
        // With a form loaded, the click shows it and starts no retry. After idle, formRef is
        // empty, so the form cannot be shown twice.
        shadowOf(main).clickMenuItem(R.id.changeConsent);
        assertTrue(shown[0]);
        assertFalse(tracker().retryInProgress);
        idle();
        assertNull(forms.formRef.get());
    }

    // Rules

    @Test
    public void levelMustBeAWholeNumberFrom1To100() {
        MainActivity main = launchMain();
        EditText level = main.findViewById(R.id.eChargingLevel);
        String range = "Enter a level from 1 to 100";
        // Each case pairs an input with the error text it should produce. Empty or non-numeric
        // input gives "!", and whole numbers outside 1 to 100 give the range message.
        String[][] cases = {{"", "!"}, {"abc", "!"}, {"0", range}, {"101", range}, {"-5", range}};
        for (String[] c : cases) {
            level.setText(c[0]);
            // The input itself is the assertion message, so a failure names the case. Rejected
            // input never saves, so the preference keeps its default of -1.
            assertEquals(c[0], c[1], String.valueOf(level.getError()));
            assertEquals(c[0], -1, prefs().getInt("charging_level_value", -1));
        }
        // Both bounds are accepted. Each clears the error and is saved, with 100 overwriting the
        // earlier 1.
        for (int valid : new int[]{1, 100}) {
            level.setText(String.valueOf(valid));
            assertNull(level.getError());
            assertEquals(valid, prefs().getInt("charging_level_value", -1));
        }
    }

    @Test
    public void modeVisibilityTogglesRowsAndArrowsAndKeyBackCollapsesThenFinishes() {
        MainActivity main = launchMain();
        click(main, R.id.lPluggedMode);
        assertShown(main, R.id.lPluggedMode, R.id.lEvent);
        // The expanded row's arrow points up, and the arrows of the other rows still point down.
        assertEquals(R.mipmap.ic_arrow_drop_up_black_24dp, arrow(main, R.id.iPluggedModeArrow));
        assertEquals(R.mipmap.ic_arrow_drop_down_black_24dp, arrow(main, R.id.iChargingLevelModeArrow));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // A back key press while a row is expanded is consumed, so onKeyDown returns true. It
        // collapses the row and flips its arrow back to pointing down.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertShown(main, R.id.lChargingLevelMode, R.id.lDischargingLevelMode, R.id.lPluggedMode, R.id.lUnpluggedMode);
        assertEquals(R.mipmap.ic_arrow_drop_down_black_24dp, arrow(main, R.id.iPluggedModeArrow));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void rowIndicatorIsBlackWhenOffGreenWhenSetBlueWhenNothingUsable() {
        // Expected results: charging is disabled even though it has media, so black. Discharging
        // has a content URI, so green with that URI as the summary. Plugged has text-to-speech
        // with text, so green. Unplugged has a plain file path, so blue with "…".
        prefs().edit()
                .putBoolean("charging_level_enabled", false).putString("charging_level_media", "content://media/1")
                .putString("discharging_level_media", "content://media/2")
                .putString("plugged_type", "tts").putString("plugged_text", "Plugged in")
                .putString("unplugged_media", "/sdcard/alert.mp3").commit();
        MainActivity main = launchMain();
        assertEquals(R.drawable.button_circle_black, backgroundRes(main.findViewById(R.id.bChargingLevelModeIndicator)));
        assertEquals(R.drawable.button_circle_green, backgroundRes(main.findViewById(R.id.bDischargingLevelModeIndicator)));
        assertEquals("content://media/2", text(main, R.id.tDischargingLevelModeMedia));
        assertEquals(R.drawable.button_circle_green, backgroundRes(main.findViewById(R.id.bPluggedModeIndicator)));
        assertEquals("Plugged in", text(main, R.id.tPluggedModeMedia));
        assertEquals(R.drawable.button_circle_blue, backgroundRes(main.findViewById(R.id.bUnpluggedModeIndicator)));
        assertEquals("…", text(main, R.id.tUnpluggedModeMedia));
    }

    @Test
    public void sleepIntervalShowsOnlyWhenEnabledWithBothBounds() {
        // Only the start bound is set, so the enabled row is shown but the interval reads "-".
        prefs().edit().putBoolean("sleep_interval_enabled", true).putLong("sleep_interval_start", timeOfDay(22, 30)).commit();
        MainActivity main = launchMain();
        assertTrue(main.findViewById(R.id.lSleepModeSettings).isShown());
        assertEquals("-", text(main, R.id.tSleepInterval));

        // Preferences persist, so both bounds now exist. With the interval disabled, the row is
        // GONE, and the text stays "-".
        prefs().edit().putBoolean("sleep_interval_enabled", false).putLong("sleep_interval_end", timeOfDay(6, 15)).commit();
        main = launchMain();
        assertEquals(View.GONE, main.findViewById(R.id.lSleepModeSettings).getVisibility());
        assertEquals("-", text(main, R.id.tSleepInterval));
    }

    // Helpers

    private static ConsentTracker tracker() {
        // The tracker comes from the consent components' provider and is cast to ConsentTracker so
        // its status and retry flags can be read and set.
        return (ConsentTracker) ConsentComponents.from(app()).trackerProvider.get();
    }

    /** Lets the overlay-permission settings intent resolve, as on a phone. */
    private static void registerOverlaySettings() {
        // A ResolveInfo is registered for the exact action and package URI, so that lookups for
        // that intent find a settings activity.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.OverlaySettings";
        Intent overlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + PACKAGE));
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(overlay, settings);
    }

    private static Intent menu(MainActivity main, int id) {
        // The menu item is clicked, and the intent it started is returned. A click that starts
        // nothing leaves nextStarted to report that.
        shadowOf(main).clickMenuItem(id);
        return nextStarted(main);
    }

    private static int arrow(Activity activity, int id) {
        // The drawable's source resource id is read so it can be compared directly with the arrow
        // mipmap ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static long timeOfDay(int hour, int minute) {
        // The calendar uses the default zone and today's date. Only the hour and minute are set,
        // and seconds and milliseconds keep their current values.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    /**
     * The four mode rows plus the detail rows that expansion shows. assertShown checks all seven
     * every time.
     */
    private static final int[] LIST_ROWS = {R.id.lChargingLevelMode, R.id.lDischargingLevelMode, R.id.lPluggedMode,
            R.id.lUnpluggedMode, R.id.lChargingLevel, R.id.lDischargingLevel, R.id.lEvent};
    private static final int[] TYPE_ROWS = {R.id.lMediaType, R.id.lRingtoneType, R.id.lTTSType};

    /** Exactly these of the list's rows are shown. */
    private static void assertShown(Activity activity, int... ids) {
        assertShownOf(LIST_ROWS, activity, ids);
    }

    /** Exactly this one of the three alert type input rows is shown. */
    private static void assertTypeRow(Activity activity, int id) {
        assertShownOf(TYPE_ROWS, activity, id);
    }

    private static void assertShownOf(int[] rows, Activity activity, int... ids) {
        // A row is expected to be shown only when its id is among the given ids. For example,
        // assertShown(main, lPluggedMode, lEvent) expects those two shown and the other five
        // hidden. isShown also takes hidden ancestors into account, and failures are labelled with
        // the row's resource entry name.
        for (int row : rows) {
            boolean expected = false;
            for (int id : ids) {
                expected |= id == row;
            }
            assertEquals(activity.getResources().getResourceEntryName(row), expected,
                    activity.findViewById(row).isShown());
        }
    }
}
