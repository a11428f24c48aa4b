/*
 * Reacts to battery broadcasts by working out the battery percentage, the charging state and the
 * plug state, then choosing at most one alert to show through CoroutineHelpers. Per-alert fired
 * flags and the last seen charging and plug states are kept in the "preferences"
 * SharedPreferences, so a plug alert waits for a plug change and a level alert for a charging
 * change before it fires again. shouldSuppressAlert combines a daily quiet interval, the ringer
 * mode, a service switch and an in-call check. When it suppresses, running sound and TTS services
 * are stopped and nothing is shown. Level alerts can also schedule a repeat through AlarmReceiver.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.BaseBundle;

import com.belrorio.batterynotifierlite.receiver.AlarmReceiver;
import com.belrorio.batterynotifierlite.service.SoundService;
import com.belrorio.batterynotifierlite.service.TTSService;

import java.util.Calendar;

public final class BatteryReceiver extends BroadcastReceiver {
    /**
     * Set from the latest broadcast on each onReceive and saved as 1 or 0 under
     * battery_last_status, so the next broadcast can detect a change.
     */
    public boolean charging;
    /**
     * Set from the latest broadcast and saved as 1 or 0 under battery_last_plugged for the same
     * change check.
     */
    public boolean plugged;

    /**
     * Returns true when alerts should stay silent: inside the saved sleep interval, or when one of
     * the ringer, service or call checks at the end holds.
     */
    public static boolean shouldSuppressAlert(Context context) {
        if (AppUtils.getPreferenceBoolean(context, "sleep_interval_enabled", false)) {
            long dateStart = context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getLong("sleep_interval_start", 0L);
            long dateEnd = context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getLong("sleep_interval_end", 0L);
            // A zero start or end counts as no saved interval, so the time check is skipped and
            // only the later checks decide.
            if (dateStart != 0L && dateEnd != 0L) {
                Calendar dateStartCal;
                Calendar dateEndCal;
                // Hour 24 rolls over to the next midnight.
                Calendar startOfDay = Calendar.getInstance();
                startOfDay.set(Calendar.HOUR_OF_DAY, 0);
                startOfDay.set(Calendar.MINUTE, 0);
                startOfDay.set(Calendar.SECOND, 0);
                startOfDay.set(Calendar.MILLISECOND, 0);
                Calendar endOfDay = Calendar.getInstance();
                endOfDay.set(Calendar.HOUR_OF_DAY, 24);
                endOfDay.set(Calendar.MINUTE, 0);
                endOfDay.set(Calendar.SECOND, 0);
                endOfDay.set(Calendar.MILLISECOND, 0);
                Calendar midDay = Calendar.getInstance();
                midDay.set(Calendar.HOUR_OF_DAY, 12);
                midDay.set(Calendar.MINUTE, 0);
                midDay.set(Calendar.SECOND, 0);
                midDay.set(Calendar.MILLISECOND, 0);
                Calendar currentTimeCal = Calendar.getInstance();
                dateStartCal = Calendar.getInstance();
                dateStartCal.setTimeInMillis(dateStart);
                // Copying today's year, month and day of year onto the saved instant keeps only
                // its time of day, so an interval saved on any earlier day still applies today.
                dateStartCal.set(Calendar.YEAR, currentTimeCal.get(Calendar.YEAR));
                dateStartCal.set(Calendar.MONTH, currentTimeCal.get(Calendar.MONTH));
                dateStartCal.set(Calendar.DAY_OF_YEAR, currentTimeCal.get(Calendar.DAY_OF_YEAR));
                dateEndCal = Calendar.getInstance();
                dateEndCal.setTimeInMillis(dateEnd);
                dateEndCal.set(Calendar.YEAR, currentTimeCal.get(Calendar.YEAR));
                dateEndCal.set(Calendar.MONTH, currentTimeCal.get(Calendar.MONTH));
                dateEndCal.set(Calendar.DAY_OF_YEAR, currentTimeCal.get(Calendar.DAY_OF_YEAR));
                // Interval spans midnight: move the end to tomorrow or the start to yesterday
                if (dateStartCal.getTimeInMillis() > dateEndCal.getTimeInMillis()) {
                    // Example: start 22:00 and end 07:00. At 23:30, which is after midday, the end
                    // becomes tomorrow at 07:00. At 03:00 the start becomes yesterday at 22:00. In
                    // both cases the current time lands inside the interval. At exactly 12:00 or
                    // exactly midnight neither branch runs.
                    if (currentTimeCal.getTimeInMillis() > midDay.getTimeInMillis() && currentTimeCal.getTimeInMillis() < endOfDay.getTimeInMillis()) {
                        dateEndCal.add(Calendar.DATE, 1);
                    } else if (currentTimeCal.getTimeInMillis() > startOfDay.getTimeInMillis() && currentTimeCal.getTimeInMillis() < midDay.getTimeInMillis()) {
                        dateStartCal.add(Calendar.DATE, -1);
                    }
                }
                // A compareTimes result of 0 at either end still counts as inside the interval.
                if (TimeUtils.compareTimes(currentTimeCal.getTimeInMillis(), dateStartCal.getTimeInMillis()) >= 0 &&
                        TimeUtils.compareTimes(currentTimeCal.getTimeInMillis(), dateEndCal.getTimeInMillis()) <= 0) {
                    return true;
                }
            }
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int audioMode = audioManager.getRingerMode();
        boolean ignoreAudioProfile = context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("ignore_audio_profile", true);
        // Ringer mode mutes only when ignore_audio_profile is false.
        return audioMode != AudioManager.RINGER_MODE_NORMAL && !ignoreAudioProfile
                || !context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("service_status", true)
                || context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("in_call_disabled", false) &&
                ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getMode() == AudioManager.MODE_IN_CALL;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        BaseBundle bundle;
        if (intent != null) {
            bundle = intent.getExtras();
        } else bundle = null;
        // A null intent or an intent without extras does nothing; every value below comes from the
        // broadcast's bundle.
        if (bundle != null) {
            // Missing extras default to -1, which matches none of the status or plug constants
            // tested below.
            int level = bundle.getInt(BatteryManager.EXTRA_LEVEL, -1);
            int scale = bundle.getInt(BatteryManager.EXTRA_SCALE, -1);
            int percent;
            boolean isCharging = false;
            boolean batteryCharged = false;
            boolean batteryDischarged = false;
            boolean isPlugged = false;
            String alert = null;
            int batteryStatus = bundle.getInt(BatteryManager.EXTRA_STATUS, -1);
            // A full battery counts as charging.
            if (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING || batteryStatus == BatteryManager.BATTERY_STATUS_FULL) {
                isCharging = true;
            }
            int batteryPlugged = bundle.getInt(BatteryManager.EXTRA_PLUGGED, -1);
            if (batteryPlugged == BatteryManager.BATTERY_PLUGGED_AC || batteryPlugged == BatteryManager.BATTERY_PLUGGED_USB || batteryPlugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                isPlugged = true;
            }
            // Example: level 57 and scale 100 give 57.0, which rounds to 57 percent.
            float batteryLevel = (float) level / (float) scale * 100.0f;
            try {
                batteryLevel = Math.round(batteryLevel);
            } catch (Exception exception) {
            }
            percent = (int) batteryLevel;
            // Thresholds default to 100 for charging and 20 for discharging. Both tests are
            // inclusive, so 20 percent while not charging counts as discharged.
            if (percent >= context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("charging_level_value", 100) && isCharging) {
                batteryCharged = true;
            }
            if (percent <= context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("discharging_level_value", 20) && !isCharging) {
                batteryDischarged = true;
            }
            boolean batteryUnplugged = false;
            try {
                int lastBatteryStatus = context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("battery_last_status", 0);
                charging = isCharging;
                int currentBatteryStatus = charging ? 1 : 0;
                // Switching between charging and not charging re-arms both level alerts, so each
                // one fires from here at most once per charge or discharge phase.
                if (currentBatteryStatus != lastBatteryStatus) {
                    AppUtils.putPreferenceInt(0, context, "charging_level_fired");
                    AppUtils.putPreferenceInt(0, context, "discharging_level_fired");
                }
                AppUtils.putPreferenceInt(charging ? 1 : 0, context, "battery_last_status");
                int lastBatteryPlugged = context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("battery_last_plugged", 0);
                plugged = isPlugged;
                int currentBatteryPlugged = plugged ? 1 : 0;
                // Any change of plug state, in either direction, sets batteryUnplugged and re-arms
                // both plug alerts. Because the saved value defaults to 0, a first broadcast while
                // unplugged counts as no change.
                if (currentBatteryPlugged != lastBatteryPlugged && lastBatteryPlugged != -1) {
                    batteryUnplugged = true;
                    AppUtils.putPreferenceInt(0, context, "plugged_fired");
                    AppUtils.putPreferenceInt(0, context, "unplugged_fired");
                }
                AppUtils.putPreferenceInt(plugged ? 1 : 0, context, "battery_last_plugged");

            } catch (Exception exception) {
                exception.printStackTrace();
            }
            boolean ignoreAlert = shouldSuppressAlert(context);
            try {
                boolean pluggedEnabled = context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("plugged_enabled", true);
                int pluggedFired = context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("plugged_fired", 0);
                // Priority order is plugged, unplugged, charging level, then discharging level.
                // Only the first match is chosen, and its fired flag is set to 1 at once.
                if (pluggedEnabled && isPlugged && pluggedFired == 0) {
                    alert = "plugged";
                    AppUtils.putPreferenceInt(1, context, "plugged_fired");
                } else {
                    boolean unpluggedEnabled = context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("unplugged_enabled", true);
                    int unpluggedFired = context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("unplugged_fired", 0);
                    if (unpluggedEnabled && !isPlugged && unpluggedFired == 0) {
                        alert = "unplugged";
                        AppUtils.putPreferenceInt(1, context, "unplugged_fired");
                    } else if (!ignoreAlert) {
                        boolean chargingLevelEnabled = context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("charging_level_enabled", true);
                        int chargingLevelFired = context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("charging_level_fired", 0);
                        if (chargingLevelEnabled && batteryCharged && chargingLevelFired == 0) {
                            alert = "charging_level";
                            AppUtils.putPreferenceInt(1, context, "charging_level_fired");
                        } else {
                            boolean dischargingLevelEnabled = context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("discharging_level_enabled", true);
                            int dischargingLevelFired = context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("discharging_level_fired", 0);
                            if (dischargingLevelEnabled && batteryDischarged && dischargingLevelFired == 0) {
                                alert = "discharging_level";
                                AppUtils.putPreferenceInt(1, context, "discharging_level_fired");
                            }
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                // Any exception drops the alert, but a fired flag written before it stays set.
                alert = null;
            }
            // While suppressed, even a freshly chosen plug alert is not shown. Its fired flag
            // stays 1, so that alert will not appear after suppression ends until the plug state
            // changes again.
            if (ignoreAlert) {
                if (SoundService.running) {
                    CoroutineHelpers.stopSoundService(context);
                }
                if (TTSService.running) {
                    CoroutineHelpers.stopTtsService(context);
                }
                AlarmReceiver.cancelAlarm(context, 2, 2);
                return;
            }
            if (alert != null) {
                AlarmReceiver.cancelAlarm(context, 2, 2);
                CoroutineHelpers.showAlertIfNeeded(context, alert);
                try {
                    boolean taskRepeaterEnabled = context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("task_repeater_enabled", true);
                    if (taskRepeaterEnabled && (alert.equals("charging_level") || alert.equals("discharging_level"))) {
                        // Only level alerts repeat. The alarm is set 3 * 60 * 1000 = 180000 ms
                        // (three minutes) from now and carries the alert name.
                        // task_repeater_enabled defaults to true.
                        AlarmReceiver.scheduleAlarm(context, TimeUtils.now() + 3 * 60 * 1000, alert);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else if (batteryUnplugged) {
                if (SoundService.running) {
                    CoroutineHelpers.stopSoundService(context);
                }
                if (TTSService.running) {
                    CoroutineHelpers.stopTtsService(context);
                }
                AlarmReceiver.cancelAlarm(context, 2, 2);
            }
        }
    }
}
