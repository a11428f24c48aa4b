package com.belrorio.batterynotifierlite;

import static com.belrorio.batterynotifierlite.AlertTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import com.belrorio.batterynotifierlite.receiver.AlarmReceiver;
import com.belrorio.batterynotifierlite.service.BatteryService;
import com.belrorio.batterynotifierlite.service.SoundService;
import com.belrorio.batterynotifierlite.service.TTSService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Locale;

/** One test per alert job (J6, J9, J10, J11), plus the restart rules of J10. */
@RunWith(RobolectricTestRunner.class)
public class AlertJobsTest {
    private static final String SONG = "content://media/external/audio/media/7";

    @Before
    public void setUp() {
        resetStaticFlags();
    }

    /** J6: the menu's try plays the current mode's media or speaks its text; stop ends them. */
    @Test
    public void menuTryPlaysOrSpeaksAndStopEndsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.eMedia)).setText(SONG);
        shadowOf(main).clickMenuItem(R.id.runTemplate);
        Intent sound = nextStartedService(SoundService.class);
        assertEquals(SONG, sound.getStringExtra("PATH"));
        playable(SONG);
        ServiceController<SoundService> player = Robolectric.buildService(SoundService.class, sound).create().startCommand(0, 1);
        idle(Duration.ZERO);
        assertTrue(player.get().mediaPlayer.isPlaying());
        shadowOf(main).clickMenuItem(R.id.stopTemplate);
        assertTrue(wasStopped(SoundService.class));
        player.destroy();
        assertFalse(SoundService.running);

        main.findViewById(R.id.rTTSType).performClick();
        ((EditText) main.findViewById(R.id.eText)).setText("Battery full");
        shadowOf(main).clickMenuItem(R.id.runTemplate);
        Intent speech = nextStartedService(TTSService.class);
        assertEquals("Battery full", speech.getStringExtra("TEXT"));
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        ServiceController<TTSService> speaker = Robolectric.buildService(TTSService.class, speech).create().startCommand(0, 1);
        speaker.get().onInit(TextToSpeech.SUCCESS);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(999));
        looper.runOneTask(); // the speech starts 1 s after the engine is ready
        assertEquals("Battery full", shadowOf(TTSService.tts).getLastSpokenText());
        shadowOf(main).clickMenuItem(R.id.stopTemplate);
        assertTrue(wasStopped(TTSService.class));
        speaker.destroy();
        idle(Duration.ZERO);
        // Mend: the try stopped the sound service that was not running; that must not mark it
        // running and leave the running button lit once the speech has stopped.
        assertFalse(SoundService.running);
        assertFalse(main.findViewById(R.id.vRunning).isEnabled());
    }

    /** J9: in the foreground, a low battery opens the alert, plays it 1 s later and repeats. */
    @Test
    public void batteryBroadcastOpensAlertThenPlaysItsMedia() {
        prefs().putBoolean("unplugged_enabled", false).putString("discharging_level_media", SONG).commit();
        ServiceController<BatteryService> service = Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        assertEquals(10, shadowOf(service.get()).getLastForegroundNotificationId());

        sendBattery(15, DISCHARGING, UNPLUGGED);
        assertNotNull(nextStartedActivity(AlertActivity.class));
        assertNull(nextStartedService(SoundService.class));
        idle(Duration.ofSeconds(1));
        Intent sound = nextStartedService(SoundService.class);
        assertEquals(SONG, sound.getStringExtra("PATH"));
        assertNotNull(alarm(2));

        playable(SONG);
        SoundService player = Robolectric.buildService(SoundService.class, sound).create().startCommand(0, 1).get();
        idle(Duration.ZERO);
        assertTrue(player.mediaPlayer.isPlaying());
    }

    /** J10: when the system ends the battery service, its 5-minute alarm starts it again. */
    @Test
    public void keepAliveAlarmRestartsEndedBatteryService() throws Exception {
        ServiceController<BatteryService> service = Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        ScheduledAlarm keepAlive = alarm(1);
        assertEquals(300000L, keepAlive.getIntervalMs());
        service.destroy();

        keepAlive.operation.send();
        idle(Duration.ZERO);
        assertNotNull(nextStartedService(BatteryService.class));
    }

    /** J10 rules: boot and app update start the service only while it is on; ticks only when it is down. */
    @Test
    public void restartsFollowServiceStatusAndScheduledAlarm() {
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED}) {
            prefs().putBoolean("service_status", true).commit();
            app().sendBroadcast(new Intent(action));
            idle(Duration.ZERO);
            assertNotNull(action, nextStartedService(BatteryService.class));

            prefs().putBoolean("service_status", false).commit();
            app().sendBroadcast(new Intent(action));
            idle(Duration.ZERO);
            assertNull(action, nextStartedService(BatteryService.class));
        }

        // A keep-alive tick while the service runs (its alarm scheduled) starts nothing.
        BatteryService.alarmScheduled = true;
        app().sendBroadcast(new Intent(app(), AlarmReceiver.class).putExtra("MODE", 1));
        idle(Duration.ZERO);
        assertNull(nextStartedService(BatteryService.class));
    }

    /** J11: the alert screen stops everything, opens the main screen, and closes on SERVICE_STOPPED. */
    @Test
    public void alertScreenStopsOpensAndCloses() {
        SoundService.running = true;
        TTSService.running = true;
        AlarmReceiver.scheduleAlarm(app(), System.currentTimeMillis() + 180000L, "charging_level");
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class).setup().get();

        alert.findViewById(R.id.vRunning).performClick();
        assertTrue(wasStopped(SoundService.class));
        assertTrue(wasStopped(TTSService.class));
        assertNull(alarm(2));
        assertFalse(AlarmReceiver.alarmActive);
        assertFalse(alert.isFinishing());
        app().sendBroadcast(new Intent("com.belrorio.batterynotifierlite.action.SERVICE_STOPPED"));
        idle(Duration.ZERO);
        assertTrue(alert.isFinishing());

        AlertActivity other = Robolectric.buildActivity(AlertActivity.class).setup().get();
        other.findViewById(R.id.vOpen).performClick();
        assertNotNull(nextStartedActivity(MainActivity.class));
        assertTrue(other.isFinishing());
    }
}
