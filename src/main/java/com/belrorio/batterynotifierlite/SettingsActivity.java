/*
 * Lets the user edit sleep-interval times and several boolean preferences stored in the
 * "preferences" file, showing each stored value in its views on creation. Clicks on rows and
 * checkboxes go to onClick. It either writes the new value at once or opens a time picker after
 * setting pendingPrefKey to the key the picker is for. The picker's listener is a static field in
 * TimePickerState, set to a SettingsCallback for this activity in onCreate and cleared in
 * onDestroy only while it still points here. A stored time of zero or less means unset throughout,
 * and the restore menu item writes back every default.
 */
package com.belrorio.batterynotifierlite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import unnamed.BaseDialogFragment;
import unnamed.PickerContract;
import unnamed.TimeUtils;
import unnamed.PickerLauncher;
import unnamed.FragmentTransactionRecord;
import unnamed.SettingsCallback;
import unnamed.TimePickerFragment;
import unnamed.TimePickerState;
import unnamed.AppUtils;
import unnamed.ActivityContext;
import unnamed.FragmentRegistry;

public class SettingsActivity extends ActivityContext implements View.OnClickListener {
    public SettingsActivity self;
    public Resources resources;
    public ImageButton sleepIntervalButton;
    /**
     * Mirrors the stored sleep_interval_enabled flag: it is loaded in onCreate and flipped by the
     * sleep button, and the button's look is kept in step with it.
     */
    public boolean sleepIntervalEnabled;
    /**
     * Built in a field initializer, so it is registered during construction, before onCreate runs;
     * it is launched when the max-volume box is checked without notification policy access.
     */
    public final PickerLauncher policyAccessLauncher = registerForResult(new PickerContract((byte) 1), new SettingsCallback(this));
    public TextView sleepStartView;
    public TextView sleepEndView;
    public CheckBox ignoreAudioCheckBox;
    public CheckBox maxVolumeCheckBox;
    public CheckBox inCallCheckBox;
    public CheckBox taskRepeaterCheckBox;
    /**
     * Key of the sleep time the next picker is for, either sleep_interval_start or
     * sleep_interval_end; it starts empty and is set just before each picker is shown.
     */
    public String pendingPrefKey = "";

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Resets the in-memory flag only; the stored preference is left as it is.
        sleepIntervalEnabled = false;

        // A newer settings activity may already have taken the static listener.
        if (TimePickerState.listener instanceof SettingsCallback && ((SettingsCallback) TimePickerState.listener).activity == this)
            TimePickerState.listener = null;
    }

    /**
     * Event Listener to handle click for the sleep interval types and intervals.
     */
    @Override
    public void onClick(final View v) {
        int id = v.getId();
        // When either stored time is zero or less, for example start set but end still 0, the
        // button opens the start-time picker instead of toggling.
        if (id == R.id.bSleepInterval) {
            if (self.getSharedPreferences("preferences", Context.MODE_PRIVATE).getLong("sleep_interval_start", 0) <= 0 || self.getSharedPreferences("preferences", Context.MODE_PRIVATE).getLong("sleep_interval_end", 0) <= 0) {
                pendingPrefKey = "sleep_interval_start";
                FragmentRegistry fmanager = getFragmentRegistry();
                final BaseDialogFragment timePickerFragment = new TimePickerFragment();
                // Marks the dialog as shown and not dismissed, then adds it under the tag
                // timePicker in a transaction with reordering allowed, committed through
                // commitInternal(false); the same steps repeat in the other two picker branches.
                timePickerFragment.dismissed = false;
                timePickerFragment.shownByMe = true;
                final FragmentTransactionRecord ft = new FragmentTransactionRecord(fmanager);
                ft.reorderingAllowed = true;
                ft.addOperation(0, timePickerFragment, "timePicker");
                ft.commitInternal(false);
            } else {
                // Flips and persists the flag, then matches the button's background and icon and
                // shows a toast naming the new state.
                sleepIntervalEnabled = !sleepIntervalEnabled;

                AppUtils.putPreferenceBoolean(self, "sleep_interval_enabled", sleepIntervalEnabled);

                if (sleepIntervalEnabled) {
                    sleepIntervalButton.setBackgroundResource(R.drawable.button_circle_blue);
                    sleepIntervalButton.setImageResource(R.mipmap.ic_snooze_white_24dp);
                } else {
                    sleepIntervalButton.setBackgroundResource(R.drawable.button_circle_blue_grey);
                    sleepIntervalButton.setImageResource(R.mipmap.ic_alarm_off_white_24dp);
                }

                // Joins two strings with a space, for example the sleep mode label followed by the
                // enabled or disabled label.
                String msgSleep = resources.getString(R.string.sleep_mode) + " " + resources.getString(sleepIntervalEnabled ? R.string.enabled : R.string.disabled);
                AppUtils.showToast(self, msgSleep);
            }

        } else if (id == R.id.lSleepStart) {
            // The start time can always be picked, whether or not an end time is stored.
            pendingPrefKey = "sleep_interval_start";
            FragmentRegistry fmanager = getFragmentRegistry();
            final BaseDialogFragment timePickerFragment = new TimePickerFragment();
            timePickerFragment.dismissed = false;
            timePickerFragment.shownByMe = true;
            final FragmentTransactionRecord ft = new FragmentTransactionRecord(fmanager);
            ft.reorderingAllowed = true;
            ft.addOperation(0, timePickerFragment, "timePicker");
            ft.commitInternal(false);
        } else if (id == R.id.lSleepEnd) {
            // The end time can be picked only after a start time above zero is stored; otherwise
            // the click does nothing.
            if (self.getSharedPreferences("preferences", Context.MODE_PRIVATE).getLong("sleep_interval_start", 0) > 0) {
                pendingPrefKey = "sleep_interval_end";
                FragmentRegistry fmanager = getFragmentRegistry();
                final BaseDialogFragment timePickerFragment = new TimePickerFragment();
                timePickerFragment.dismissed = false;
                timePickerFragment.shownByMe = true;
                final FragmentTransactionRecord ft = new FragmentTransactionRecord(fmanager);
                ft.reorderingAllowed = true;
                ft.addOperation(0, timePickerFragment, "timePicker");
                ft.commitInternal(false);
            }
        } else if (id == R.id.cIgnoreAudioProfile) {
            // A CheckBox toggles itself before its click listener runs, so isChecked already gives
            // the new state to store.
            AppUtils.putPreferenceBoolean(self, "ignore_audio_profile", ignoreAudioCheckBox.isChecked());

        } else if (id == R.id.cMaxVolume) {
            // Checking the box is kept only if notification policy access is granted; otherwise
            // the box is unchecked again and the policy access settings screen is launched.
            if (maxVolumeCheckBox.isChecked()) {
                maxVolumeCheckBox.setChecked(AppUtils.isNotificationPolicyGranted(self));

                if (!maxVolumeCheckBox.isChecked()) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);

                    policyAccessLauncher.launch(intent);
                }
            }

            // Stores the box's final state, which is false whenever access was missing at click
            // time, even though the user checked it.
            AppUtils.putPreferenceBoolean(self, "max_media_volume", maxVolumeCheckBox.isChecked());

        } else if (id == R.id.cInCallDisabled) {
            AppUtils.putPreferenceBoolean(self, "in_call_disabled", inCallCheckBox.isChecked());

        } else if (id == R.id.cEnableTaskRepeater) {
            AppUtils.putPreferenceBoolean(self, "task_repeater_enabled", taskRepeaterCheckBox.isChecked());
        }
    }

    /**
     * Method will be run when the activity is created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        this.resources = getResources();

        // Set layout
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.tTopBar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is present here
        // and the up arrow is shown.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.lSleepStart).setOnClickListener(this);
        sleepStartView = findViewById(R.id.tSleepStart);
        // A stored start of 0 or less leaves the layout's default text in place.
        long timestamp = self.getSharedPreferences("preferences", Context.MODE_PRIVATE).getLong("sleep_interval_start", 0);
        if (timestamp > 0) {
            sleepStartView.setText(TimeUtils.formatTime(timestamp));
        }

        findViewById(R.id.lSleepEnd).setOnClickListener(this);
        sleepEndView = findViewById(R.id.tSleepEnd);
        timestamp = self.getSharedPreferences("preferences", Context.MODE_PRIVATE).getLong("sleep_interval_end", 0);
        if (timestamp > 0) {
            sleepEndView.setText(TimeUtils.formatTime(timestamp));
        }

        sleepIntervalButton = findViewById(R.id.bSleepInterval);
        sleepIntervalButton.setOnClickListener(this);
        // Defaults here are false for sleep mode, max volume and in-call, and true for ignore
        // audio profile and task repeater; the restore item writes the same values.
        sleepIntervalEnabled = AppUtils.getPreferenceBoolean(self, "sleep_interval_enabled", false);
        if (sleepIntervalEnabled) {
            sleepIntervalButton.setBackgroundResource(R.drawable.button_circle_blue);
            sleepIntervalButton.setImageResource(R.mipmap.ic_snooze_white_24dp);
        } else {
            sleepIntervalButton.setBackgroundResource(R.drawable.button_circle_blue_grey);
            sleepIntervalButton.setImageResource(R.mipmap.ic_alarm_off_white_24dp);
        }

        ignoreAudioCheckBox = findViewById(R.id.cIgnoreAudioProfile);
        ignoreAudioCheckBox.setOnClickListener(this);
        ignoreAudioCheckBox.setChecked(AppUtils.getPreferenceBoolean(self, "ignore_audio_profile", true));

        maxVolumeCheckBox = findViewById(R.id.cMaxVolume);
        maxVolumeCheckBox.setOnClickListener(this);
        maxVolumeCheckBox.setChecked(AppUtils.getPreferenceBoolean(self, "max_media_volume", false));

        inCallCheckBox = findViewById(R.id.cInCallDisabled);
        inCallCheckBox.setOnClickListener(this);
        inCallCheckBox.setChecked(AppUtils.getPreferenceBoolean(self, "in_call_disabled", false));

        taskRepeaterCheckBox = findViewById(R.id.cEnableTaskRepeater);
        taskRepeaterCheckBox.setOnClickListener(this);
        taskRepeaterCheckBox.setChecked(AppUtils.getPreferenceBoolean(self, "task_repeater_enabled", true));

        // Set after all views are looked up, replacing any listener an earlier instance left.
        TimePickerState.listener = new SettingsCallback(this);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.restore) {
            try {
                sleepIntervalEnabled = false;
                AppUtils.putPreferenceBoolean(self, "sleep_interval_enabled", sleepIntervalEnabled);
                if (sleepIntervalEnabled) {
                    sleepIntervalButton.setBackgroundResource(R.drawable.button_circle_blue);
                    sleepIntervalButton.setImageResource(R.mipmap.ic_snooze_white_24dp);
                } else {
                    sleepIntervalButton.setBackgroundResource(R.drawable.button_circle_blue_grey);
                    sleepIntervalButton.setImageResource(R.mipmap.ic_alarm_off_white_24dp);
                }
                SharedPreferences.Editor mEditor = self.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit();
                mEditor.putLong("sleep_interval_start", 0);
                mEditor.apply();

                sleepStartView.setText("-");

                SharedPreferences.Editor mEditor2 = self.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit();
                mEditor2.putLong("sleep_interval_end", 0);
                mEditor2.apply();

                sleepEndView.setText("-");

                AppUtils.putPreferenceBoolean(self, "ignore_audio_profile", true);
                ignoreAudioCheckBox.setChecked(true);

                AppUtils.putPreferenceBoolean(self, "max_media_volume", false);
                maxVolumeCheckBox.setChecked(false);

                AppUtils.putPreferenceBoolean(self, "in_call_disabled", false);
                inCallCheckBox.setChecked(false);

                AppUtils.putPreferenceBoolean(self, "task_repeater_enabled", true);
                taskRepeaterCheckBox.setChecked(true);

                // Stays empty if the string lookup throws, so the toast call still runs.
                String msgSuccess = "";
                try {
                    msgSuccess = self.getResources().getString(R.string.settings_restored_successfully);
                } catch (Exception e) {
                }
                AppUtils.showToast(self, msgSuccess);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returns false for every item, so the selection is reported as not handled.
        return false;
    }
}
