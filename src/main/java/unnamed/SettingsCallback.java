package unnamed;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import com.belrorio.batterynotifierlite.SettingsActivity;

import java.util.Calendar;

/**
 * The settings screen's answers: a picked time is saved under the pending sleep bound and shown;
 * the return from the policy-access screen sets max volume only if access is now granted.
 */
public final class SettingsCallback implements TimePickerDialog.OnTimeSetListener, ResultCallback {
    public final SettingsActivity activity;

    public SettingsCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long time = calendar.getTimeInMillis();
        activity.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putLong(activity.pendingPrefKey, time).apply();
        if (activity.pendingPrefKey.equals("sleep_interval_start")) {
            activity.sleepStartView.setText(TimeUtils.formatTime(time));
        } else if (activity.pendingPrefKey.equals("sleep_interval_end")) {
            activity.sleepEndView.setText(TimeUtils.formatTime(time));
        }
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        activity.maxVolumeCheckBox.setChecked(AppUtils.isNotificationPolicyGranted(activity));
        AppUtils.putPreferenceBoolean(activity, "max_media_volume", activity.maxVolumeCheckBox.isChecked());
    }
}
