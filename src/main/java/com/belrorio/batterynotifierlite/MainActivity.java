/*
 * Drives the battery notifier's settings screen. Four alert modes ("charging_level",
 * "discharging_level", "plugged", "unplugged") each keep an enabled flag, a type ("media",
 * "ringtone" or "tts"), a media value and a text in the "preferences" SharedPreferences file,
 * under keys built as mode plus a suffix. Clicks land in onClick, which calls setters that persist
 * the value first and then redraw the affected rows, so the screen always reflects what is stored.
 * The activity also starts or stops the battery service from the stored "service_status", tracks
 * sound and TTS playback, chains the notification permission request, and runs a consent update at
 * creation and a privacy options form from the menu.
 */
package com.belrorio.batterynotifierlite;

import dramerex.b63;
import dramerex.n13;
import dramerex.sy3;
import dramerex.v03;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.belrorio.batterynotifierlite.receiver.AlarmReceiver;
import com.belrorio.batterynotifierlite.service.BatteryService;
import com.belrorio.batterynotifierlite.service.SoundService;
import com.belrorio.batterynotifierlite.service.TTSService;
import com.google.android.libraries.ads.mobile.sdk.banner.AdView;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ActivityContext;
import unnamed.AppUtils;
import unnamed.BackCallback;
import unnamed.BannerAdHolder;
import unnamed.CallbackTask;
import unnamed.CancelListener;
import unnamed.ClickHandler;
import unnamed.CompatUtils;
import unnamed.ConfirmListener;
import unnamed.ConsentComponents;
import unnamed.ConsentRequestTask;
import unnamed.ConsentTracker;
import unnamed.ConsentUpdateListener;
import unnamed.CoroutineHelpers;
import unnamed.DeferredAction;
import unnamed.DialogBuilder;
import unnamed.DialogParams;
import unnamed.FormDismissListener;
import unnamed.FormManager;
import unnamed.InputWatcher;
import unnamed.LevelChoiceListener;
import unnamed.LoadedAd;
import unnamed.MainThread;
import unnamed.MediaInputWatcher;
import unnamed.NotificationHelper;
import unnamed.PickerCallback;
import unnamed.PickerContract;
import unnamed.PickerLauncher;
import unnamed.PrivacyForm;
import unnamed.RequestParameters;
import unnamed.RetryListener;
import unnamed.StatusReceiver;
import unnamed.TimeUtils;

/**
 * The activity is its own click listener, and onClick dispatches on the view id. The view fields
 * are filled in onCreate, so no method that touches them may run before onCreate has found the
 * views.
 */
public class MainActivity extends ActivityContext implements View.OnClickListener {
    /**
     * Holds the banner's ad unit id and context from onCreate. onDestroy tears down its ad view
     * and clears the reference.
     */
    public BannerAdHolder bannerAd;
    /**
     * Colour ints and drawable resource ids are cached once in onCreate, so the redraw methods do
     * not look them up on each call.
     */
    public int blackColor;
    public int accentColor;
    public int blueCircleBackground;
    public int greenCircleBackground;
    public int blackCircleBackground;
    public int arrowDownIcon;
    public int arrowUpIcon;
    public ImageButton chargingIndicator;
    public TextView chargingLevelText;
    public TextView chargingMediaText;
    public ImageButton dischargingIndicator;
    public TextView dischargingLevelText;
    public TextView dischargingMediaText;
    public ImageButton pluggedIndicator;
    public TextView pluggedMediaText;
    public ImageButton unpluggedIndicator;
    public TextView unpluggedMediaText;
    public ImageView chargingArrow;
    public ImageView dischargingArrow;
    public ImageView pluggedArrow;
    public ImageView unpluggedArrow;
    public SwitchCompat chargingModeSwitch;
    public SwitchCompat dischargingModeSwitch;
    public SwitchCompat pluggedModeSwitch;
    public SwitchCompat unpluggedModeSwitch;
    public EditText mediaEdit;
    public Button ringtoneExplorerButton;
    public View chargingModeRow;
    public View dischargingModeRow;
    public View pluggedModeRow;
    public View unpluggedModeRow;
    public View eventRow;
    public View chargingLevelRow;
    public View dischargingLevelRow;
    public EditText chargingLevelEdit;
    public EditText dischargingLevelEdit;
    public RadioButton mediaTypeRadio;
    public RadioButton ringtoneTypeRadio;
    public RadioButton ttsTypeRadio;
    public View mediaTypeRow;
    public View ringtoneTypeRow;
    public View ttsTypeRow;
    public EditText ttsEdit;
    public View sleepSettingsRow;
    public TextView sleepIntervalText;
    public ImageButton statusButton;
    public ImageButton runningButton;
    /**
     * Mirrors the "service_status" preference. applyServiceStatus refreshes it on every onStart,
     * and the status click reads it to choose between asking to disable and enabling at once.
     */
    public boolean serviceRunning;
    /**
     * Self reference that is only set in onCreate. Every helper that passes this.activity depends
     * on onCreate having run first.
     */
    public MainActivity activity;
    public StatusReceiver statusReceiver;
    public Resources resources;

    /**
     * Stays null until onCreate fetches it, which is why onCreateOptionsMenu checks for null.
     */
    public ConsentTracker consentInformation;
    /**
     * True only when the system can resolve the overlay permission settings screen for this
     * package. It gates both the welcome redirect and the overlaySettings menu item.
     */
    public boolean overlayAvailable = false;
    /**
     * Requested one at a time in array order. The index doubles as the permission request code,
     * and onRequestPermissionsResult uses it to move to the next entry.
     */
    public static final String[] notificationPermissions = {"android.permission.POST_NOTIFICATIONS"};

    /**
     * Reads the stored media for a mode under mode + "_media", so "plugged" reads "plugged_media".
     * An unset key gives "", which the views show as the suspension points string.
     */
    public static String getMediaValue(Context context, String mode) {
        String key = mode + "_media";
        return context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Same key scheme with the "_text" suffix: the text spoken when the mode's type is "tts". It
     * defaults to "".
     */
    public static String getTextValue(Context context, String mode) {
        String key = mode + "_text";
        return context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Unlike the two readers above, an unset type defaults to "media", so a mode that was never
     * configured opens with the media radio button selected.
     */
    public static String getTypeValue(Context context, String mode) {
        String key = mode + "_type";
        return context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString(key, "media");
    }

    /**
     * A mode counts as enabled until it is explicitly switched off, because the default is true.
     */
    public static boolean isModeEnabled(MainActivity activity, String mode) {
        return AppUtils.getPreferenceBoolean(activity, mode + "_enabled", true);
    }

    /**
     * Colour precedence is alarm, then playing service, then idle. An active alarm shows orange
     * even while a service plays. With nothing running the button is disabled and blue, so its
     * stop action cannot be clicked.
     */
    public final void updateRunningButton() {
        boolean serviceActive = SoundService.running || TTSService.running;
        boolean alarmActive = AlarmReceiver.alarmActive;
        runningButton.setEnabled(serviceActive || alarmActive);
        runningButton.setBackgroundResource(alarmActive ? R.drawable.button_square_corners_orange : serviceActive ? R.drawable.button_square_corners_green : R.drawable.button_square_corners_blue);
    }

    /**
     * Re-reads "service_status", where unset means on, and brings the battery service in line with
     * it. Turning it off also resets both level "fired" counters to 0 and cancels the alarm, then
     * the status button turns green for on or red for off.
     */
    public final void applyServiceStatus() {
        this.serviceRunning = AppUtils.getPreferenceBoolean(this.activity, "service_status", true);
        Context context = this.activity;
        if (this.serviceRunning) {
            CoroutineHelpers.startBatteryService(context);
        } else {
            BatteryService.running = true;
            context.stopService(new Intent(context, BatteryService.class));
            MainActivity mainActivity = this.activity;
            // Both counters go back to 0 whenever the service is off, so no level alert state is
            // kept from before the stop.
            AppUtils.putPreferenceInt(0, mainActivity, "charging_level_fired");
            AppUtils.putPreferenceInt(0, mainActivity, "discharging_level_fired");
            AlarmReceiver.cancelAlarm(mainActivity, 2, 2);
        }
        this.statusButton.setBackgroundResource(this.serviceRunning ? R.drawable.button_square_corners_green : R.drawable.button_square_corners_red);
    }

    /**
     * Redraws the summary row of a single mode. Only the two level modes pass a level TextView,
     * and the event modes pass null so their level text is skipped. A null or unrecognised mode
     * changes nothing.
     */
    public final void refreshModeUi(String mode) {
        if (mode != null) {
            switch (mode) {
                case "discharging_level":
                    updateModeViews(mode, this.dischargingLevelText, this.dischargingMediaText, this.dischargingIndicator);
                    return;
                case "plugged":
                    updateModeViews(mode, null, this.pluggedMediaText, this.pluggedIndicator);
                    return;
                case "charging_level":
                    updateModeViews(mode, this.chargingLevelText, this.chargingMediaText, this.chargingIndicator);
                    return;
                case "unplugged":
                    updateModeViews(mode, null, this.unpluggedMediaText, this.unpluggedIndicator);
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Fills a mode's summary row from preferences: the level text, the configured sound or text,
     * and the indicator colour. Each null view argument skips its part.
     */
    public final void updateModeViews(String mode, TextView levelView, TextView mediaView, ImageButton indicator) {
        String levelPrefix;
        boolean enabled = isModeEnabled(this.activity, mode);
        // Both thresholds are read on every call, with defaults 100 and 20. The charging value is
        // used unless the mode is "discharging_level".
        int levelValue = this.activity.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("charging_level_value", 100);
        int dischargingLevel = this.activity.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("discharging_level_value", 20);
        String type = getTypeValue(this.activity, mode);
        String media = getMediaValue(this.activity, mode);
        String text = getTextValue(this.activity, mode);
        String displayValue = "";
        if (levelView != null) {
            if (mode.equals("charging_level")) {
                levelPrefix = this.resources.getString(R.string.greater_than_or_equal);
            } else if (mode.equals("discharging_level")) {
                levelPrefix = this.resources.getString(R.string.less_than_or_equal);
                // For the default discharging level the text is the less-or-equal string, a space,
                // then "20%".
                levelValue = dischargingLevel;
            } else {
                // Only reached when a level view is passed for a mode that is neither level mode.
                // The text then becomes "-1%" with no prefix.
                levelValue = -1;
                levelPrefix = "";
            }
            // The space is added only after a non-empty prefix, so an empty prefix never leaves a
            // leading space.
            if (AppUtils.isNonEmptyString(levelPrefix)) {
                levelPrefix = levelPrefix + " ";
            }
            levelView.setText(levelPrefix + levelValue + "%");
        }
        if (mediaView != null) {
            // Media and ringtone types show the stored media value, and the tts type shows the
            // stored text. For example, type "tts" with text "Battery full" displays "Battery
            // full".
            String value = (type.equals("media") || type.equals("ringtone")) ? media : text;
            // A media entry is only shown once it points to a content URI
            if (!type.equals("media") || value.startsWith("content")) {
                displayValue = value;
            }
            // displayValue stays "" when nothing usable is configured, and then the suspension
            // points string shows instead.
            mediaView.setText(AppUtils.isNonEmptyString(displayValue) ? displayValue : this.resources.getString(R.string.suspension_points));
        }
        if (indicator != null) {
            // Disabled modes are always black. Enabled ones are green when something is configured
            // and blue otherwise. Example: enabled, type "media", value "file.mp3" → not a content
            // URI → displayValue "" → blue.
            indicator.setBackgroundResource(!enabled ? this.blackCircleBackground : AppUtils.isNonEmptyString(displayValue) ? this.greenCircleBackground : this.blueCircleBackground);
        }
    }

    /**
     * Loads the current mode's type, media and text into the cached fields, then syncs the type
     * section to them. It checks the radio button, fills that type's input, shows only that type's
     * row, and highlights the chosen radio in bold accent colour. An unknown stored type checks no
     * radio and hides all three rows.
     */
    public final void updateTypeSelection() {
        this.typeValue = getTypeValue(this.activity, this.mode);
        this.mediaValue = getMediaValue(this.activity, this.mode);
        this.textValue = getTextValue(this.activity, this.mode);
        String type = this.typeValue;
        switch (type) {
            case "ringtone":
                this.ringtoneTypeRadio.setChecked(true);
                if (AppUtils.isNonEmptyString(this.mediaValue)) {
                    // Ringtone shows its stored value on the picker button itself. An empty value
                    // shows the suspension points string instead.
                    this.ringtoneExplorerButton.setText(this.mediaValue);
                } else {
                    this.ringtoneExplorerButton.setText(this.resources.getString(R.string.suspension_points));
                }
                break;
            case "tts":
                this.ttsTypeRadio.setChecked(true);
                this.ttsEdit.setText(this.textValue);
                break;
            case "media":
                this.mediaTypeRadio.setChecked(true);
                this.mediaEdit.setText(this.mediaValue);
                break;
            default:
                break;
        }
        String selectedType = this.typeValue;
        // All three rows are hidden first so that at most one stays visible after the switch
        // below.
        this.mediaTypeRow.setVisibility(View.GONE);
        this.ringtoneTypeRow.setVisibility(View.GONE);
        this.ttsTypeRow.setVisibility(View.GONE);
        switch (selectedType) {
            case "ringtone":
                this.ringtoneTypeRow.setVisibility(View.VISIBLE);
                break;
            case "tts":
                this.ttsTypeRow.setVisibility(View.VISIBLE);
                break;
            case "media":
                this.mediaTypeRow.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // The text colour and the typeface are set for all three radios on every call, so
        // whichever was highlighted before is always reset.
        this.mediaTypeRadio.setTextColor(this.typeValue.equals("media") ? this.accentColor : this.blackColor);
        this.ringtoneTypeRadio.setTextColor(this.typeValue.equals("ringtone") ? this.accentColor : this.blackColor);
        this.ttsTypeRadio.setTextColor(this.typeValue.equals("tts") ? this.accentColor : this.blackColor);
        this.mediaTypeRadio.setTypeface(this.typeValue.equals("media") ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        this.ringtoneTypeRadio.setTypeface(this.typeValue.equals("ringtone") ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        this.ttsTypeRadio.setTypeface(this.typeValue.equals("tts") ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    /**
     * Persists the flag under mode + "_enabled", then updates the notification for that mode, then
     * redraws the mode's summary row.
     */
    public final void setModeEnabled(String mode, boolean enabled) {
        String key = mode + "_enabled";
        AppUtils.putPreferenceBoolean(this.activity, key, enabled);
        NotificationHelper.update(this.activity, mode);
        refreshModeUi(mode);
    }

    /**
     * Stores media under the current mode, not under a mode passed in, so this.mode must already
     * point at the mode being edited.
     */
    public final void setMediaValue(String value) {
        this.mediaValue = value;
        AppUtils.putPreferenceString(this.mode + "_media", value, this.activity);
        refreshModeUi(this.mode);
    }

    /**
     * Persists the selected mode as "mode", which onCreate restores. updateModeVisibility must run
     * before updateTypeSelection: it toggles the expanded state using the new mode, then the type
     * section loads that mode's values.
     */
    public final void setMode(String value) {
        this.mode = value;
        AppUtils.putPreferenceString("mode", value, this.activity);
        updateModeVisibility();
        updateTypeSelection();
    }

    /**
     * Writes the type under the current mode's key and redraws both the type section and the
     * mode's summary row. The summary indicator depends on the type, for example switching to
     * "tts" with empty text turns it blue.
     */
    public final void setType(String value) {
        this.typeValue = value;
        AppUtils.putPreferenceString(this.mode + "_type", value, this.activity);
        updateTypeSelection();
        refreshModeUi(this.mode);
    }

    /**
     * The toast text is chosen from the new value. The notification is only refreshed when
     * enabling. applyServiceStatus then re-reads the value just stored and starts or stops the
     * service.
     */
    public final void setServiceStatus(boolean enabled) {
        this.serviceRunning = enabled;
        AppUtils.putPreferenceBoolean(this.activity, "service_status", enabled);
        String message = this.resources.getString(enabled ? R.string.main_service_successfully_enabled : R.string.main_service_successfully_disabled);
        AppUtils.showToast(this.activity, message);
        if (enabled) {
            NotificationHelper.update(this.activity, null);
        }
        applyServiceStatus();
    }

    /**
     * Accepts whole numbers from 1 to 100 inclusive. "0" or "150" gets the out-of-range error.
     * Empty input or a parse failure such as "abc" gets "!". Any earlier error is cleared first,
     * so a valid entry removes the old marker.
     */
    public final boolean validateLevelInput(EditText editText) {
        editText.setError(null);
        Editable editable = editText.getText();
        try {
            if (!TextUtils.isEmpty(editable)) {
                // A non-numeric string throws NumberFormatException here, and the catch below
                // turns it into the "!" error.
                int value = Integer.valueOf(editable.toString());
                if (value > 0 && value <= 100) {
                    return true;
                }
                editText.setError(this.resources.getString(R.string.level_out_of_range_error));
            } else {
                editText.setError("!");
            }
        } catch (Exception e) {
            editText.setError("!");
        }
        return false;
    }

    /**
     * Key prefix of the mode selected for editing, for example "plugged" gives "plugged_type".
     */
    public String mode;
    /**
     * The mode whose detail rows are expanded, or "" when the full list of four modes is shown.
     * onKeyDown and updateModeVisibility compare it with mode to decide between collapsing and
     * expanding.
     */
    public String visibleMode;
    /**
     * Level thresholds loaded in onCreate with the same defaults used in updateModeViews, 100 and
     * 20.
     */
    public int chargingLevelValue;
    public int dischargingLevelValue;
    /**
     * Cached values for the current mode. They are refreshed by updateTypeSelection, and
     * runTemplate reads mediaValue and typeValue from here.
     */
    public String mediaValue;
    public String textValue;
    public String typeValue;
    public final AtomicBoolean launchFlag;

    public final PickerLauncher ringtonePicker;
    public final PickerLauncher filePicker;

    /**
     * Field defaults here match the preference defaults used elsewhere. The two result launchers
     * are registered at construction, so both exist before any click can launch them, and each is
     * given its own callback.
     */
    public MainActivity() {
        String defaultMode = "plugged";
        this.mode = defaultMode;
        this.visibleMode = defaultMode;
        this.chargingLevelValue = 100;
        this.dischargingLevelValue = 20;
        this.mediaValue = "";
        this.textValue = "";
        this.typeValue = "media";
        this.launchFlag = new AtomicBoolean(false);
        this.ringtonePicker = registerForResult(new PickerContract((byte) 1), new PickerCallback(this, (byte) 0));
        this.filePicker = registerForResult(new PickerContract((byte) 1), new PickerCallback(this, (byte) 1));
    }

    /**
     * Each branch handles one view id and returns, so only one action runs per click. Switch
     * clicks read isChecked after the toggle, so the new state is what gets stored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bChargingLevel) {
            String[] levels = this.resources.getStringArray(R.array.charging_level_array);
            EditText targetEditText = this.chargingLevelEdit;
            // The same level array goes both to the dialog items and to the listener, so the
            // listener receives the list that the dialog shows, together with the EditText it
            // targets.
            DialogBuilder dialogBuilder = new DialogBuilder(this);
            LevelChoiceListener listener = new LevelChoiceListener(targetEditText, levels);
            DialogParams params = dialogBuilder.params;
            params.items = levels;
            params.itemListener = listener;
            dialogBuilder.create().show();
            return;
        }
        if (id == R.id.bDischargingLevel) {
            String[] levels = this.resources.getStringArray(R.array.discharging_level_array);
            EditText targetEditText = this.dischargingLevelEdit;
            DialogBuilder dialogBuilder = new DialogBuilder(this);
            LevelChoiceListener listener = new LevelChoiceListener(targetEditText, levels);
            DialogParams params = dialogBuilder.params;
            params.items = levels;
            params.itemListener = listener;
            dialogBuilder.create().show();
            return;
        }
        if (id == R.id.bFileExplorer) {
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("*/*");
            // If launching fails, for example when no app can handle the intent, the user sees an
            // error toast instead of the activity crashing.
            try {
                this.filePicker.launch(intent);
                return;
            } catch (Exception e) {
                AppUtils.showToast(this.activity, this.resources.getString(R.string.error));
                e.printStackTrace();
                return;
            }
        }
        if (id == R.id.bRingtoneExplorer) {
            Intent ringtoneIntent = new Intent("android.intent.action.RINGTONE_PICKER");
            // The system picker lists notification sounds only. A null existing URI means nothing
            // is preselected.
            ringtoneIntent.putExtra("android.intent.extra.ringtone.TYPE", RingtoneManager.TYPE_NOTIFICATION);
            // Unlike the file picker, this launch has no try block, so a failure to launch
            // propagates.
            ringtoneIntent.putExtra("android.intent.extra.ringtone.TITLE", "Ringtone");
            ringtoneIntent.putExtra("android.intent.extra.ringtone.EXISTING_URI", (Parcelable) null);
            this.ringtonePicker.launch(ringtoneIntent);
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK opens the system TTS settings as a separate task.
        if (id == R.id.iTTSSettings) {
            Intent ttsSettingsIntent = new Intent();
            ttsSettingsIntent.setAction("com.android.settings.TTS_SETTINGS");
            ttsSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(ttsSettingsIntent);
            return;
        }
        // Tapping a mode row selects it for editing. Because setMode toggles, tapping the row of
        // the already expanded mode collapses the list again.
        if (id == R.id.lChargingLevelMode) {
            setMode("charging_level");
            return;
        }
        if (id == R.id.lDischargingLevelMode) {
            setMode("discharging_level");
            return;
        }
        if (id == R.id.lPluggedMode) {
            setMode("plugged");
            return;
        }
        if (id == R.id.lUnpluggedMode) {
            setMode("unplugged");
            return;
        }
        // The radio buttons only call setType, and the checked state and highlight are then
        // reapplied from the stored type.
        if (id == R.id.rMediaType) {
            setType("media");
            return;
        }
        if (id == R.id.rRingtoneType) {
            setType("ringtone");
            return;
        }
        if (id == R.id.rTTSType) {
            setType("tts");
            return;
        }
        if (id == R.id.sChargingLevelModeEnabled) {
            setModeEnabled("charging_level", this.chargingModeSwitch.isChecked());
            return;
        }
        if (id == R.id.sDischargingLevelModeEnabled) {
            setModeEnabled("discharging_level", this.dischargingModeSwitch.isChecked());
            return;
        }
        if (id == R.id.sPluggedModeEnabled) {
            setModeEnabled("plugged", this.pluggedModeSwitch.isChecked());
            return;
        }
        if (id == R.id.sUnpluggedModeEnabled) {
            setModeEnabled("unplugged", this.unpluggedModeSwitch.isChecked());
            return;
        }
        // Stops whichever playback services are running and cancels the alarm, whether or not any
        // of them was active. The toast shows in every case.
        if (id == R.id.vRunning) {
            MainActivity mainActivity = this.activity;
            if (SoundService.running) {
                CoroutineHelpers.stopSoundService(mainActivity);
            }
            if (TTSService.running) {
                CoroutineHelpers.stopTtsService(mainActivity);
            }
            AlarmReceiver.cancelAlarm(mainActivity, 2, 2);
            AppUtils.showToast(this.activity, this.resources.getString(R.string.service_stopped_successfully));
            return;
        }
        if (id == R.id.vStatus) {
            // Disabling needs confirmation through the yes/no dialog, while enabling happens
            // immediately without a dialog.
            if (this.serviceRunning) {
                // Ask for confirmation before disabling the main service
                DeferredAction action = new DeferredAction(this, (byte) 7);
                String title = this.resources.getString(R.string.disable_main_service);
                String message = this.resources.getString(R.string.disable_main_service_message);
                DialogBuilder dialog = new DialogBuilder(this);
                DialogParams params = dialog.params;
                params.title = title;
                Context context = params.context;
                params.message = message;
                // The positive button wraps the deferred action. The negative button gets a
                // CancelListener, and no preference is written on that path here.
                ConfirmListener positiveListener = new ConfirmListener(action);
                params.positiveText = context.getText(R.string.yes);
                params.positiveListener = positiveListener;
                CancelListener negativeListener = new CancelListener();
                params.negativeText = context.getText(R.string.no);
                params.negativeListener = negativeListener;
                dialog.create().show();
                return;
            }
            setServiceStatus(true);
        }
    }

    /**
     * Setup order matters. activity and resources are assigned before any helper that uses them,
     * views are found before they are read, and text watchers are attached only after the
     * EditTexts are filled, so filling them on startup does not trigger the watchers.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The receiver listens for both the status-changed action and the service-running action,
        // and it is registered before the layout is inflated.
        this.statusReceiver = new StatusReceiver(this, (byte) 3);
        IntentFilter filter = new IntentFilter("com.belrorio.batterynotifierlite.action.SERVICE_STATUS_CHANGED");
        filter.addAction("com.belrorio.batterynotifierlite.action.SERVICE_RUNNING");
        CompatUtils.registerReceiver(this, this.statusReceiver, filter);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.tTopBar);
        setSupportActionBar(toolbar);

        // These two assignments must come before the banner setup and every later line that reads
        // this.activity or this.resources.
        this.activity = this;
        this.resources = getResources();

        MainActivity activity = this.activity;
        String templateId = this.resources.getString(R.string.ads_templates_banner_id);
        // Only the context and the ad unit id are set here. No ad load happens anywhere in
        // onCreate.
        BannerAdHolder adContainer = new BannerAdHolder((byte) 1);
        adContainer.context = activity;
        adContainer.adUnitId = templateId;
        this.bannerAd = adContainer;

        // getColor resolves the colour ints once, while the drawables are stored as resource ids
        // for later setBackgroundResource and setImageResource calls.
        this.accentColor = this.activity.getColor(R.color.colorAccent);
        this.blackColor = this.activity.getColor(R.color.black);
        this.arrowDownIcon = R.mipmap.ic_arrow_drop_down_black_24dp;
        this.arrowUpIcon = R.mipmap.ic_arrow_drop_up_black_24dp;
        this.blueCircleBackground = R.drawable.button_circle_blue;
        this.greenCircleBackground = R.drawable.button_circle_green;
        this.blackCircleBackground = R.drawable.button_circle_black;

        this.chargingIndicator = findViewById(R.id.bChargingLevelModeIndicator);
        this.dischargingIndicator = findViewById(R.id.bDischargingLevelModeIndicator);
        this.pluggedIndicator = findViewById(R.id.bPluggedModeIndicator);
        this.unpluggedIndicator = findViewById(R.id.bUnpluggedModeIndicator);

        this.chargingLevelText = findViewById(R.id.tChargingLevelModeLevel);
        this.dischargingLevelText = findViewById(R.id.tDischargingLevelModeLevel);

        this.chargingMediaText = findViewById(R.id.tChargingLevelModeMedia);
        this.dischargingMediaText = findViewById(R.id.tDischargingLevelModeMedia);
        this.pluggedMediaText = findViewById(R.id.tPluggedModeMedia);
        this.unpluggedMediaText = findViewById(R.id.tUnpluggedModeMedia);

        this.chargingArrow = findViewById(R.id.iChargingLevelModeArrow);
        this.dischargingArrow = findViewById(R.id.iDischargingLevelModeArrow);
        this.pluggedArrow = findViewById(R.id.iPluggedModeArrow);
        this.unpluggedArrow = findViewById(R.id.iUnpluggedModeArrow);

        this.chargingModeSwitch = findViewById(R.id.sChargingLevelModeEnabled);
        this.chargingModeSwitch.setOnClickListener(this);

        this.dischargingModeSwitch = findViewById(R.id.sDischargingLevelModeEnabled);
        this.dischargingModeSwitch.setOnClickListener(this);

        this.pluggedModeSwitch = findViewById(R.id.sPluggedModeEnabled);
        this.pluggedModeSwitch.setOnClickListener(this);

        this.unpluggedModeSwitch = findViewById(R.id.sUnpluggedModeEnabled);
        this.unpluggedModeSwitch.setOnClickListener(this);

        this.mediaEdit = findViewById(R.id.eMedia);

        Button fileExplorerButton = findViewById(R.id.bFileExplorer);
        fileExplorerButton.setOnClickListener(this);
        this.ringtoneExplorerButton = findViewById(R.id.bRingtoneExplorer);
        this.ringtoneExplorerButton.setOnClickListener(this);

        ImageButton ttsSettingsButton = findViewById(R.id.iTTSSettings);
        ttsSettingsButton.setOnClickListener(this);

        this.chargingModeRow = findViewById(R.id.lChargingLevelMode);
        this.chargingModeRow.setOnClickListener(this);

        this.dischargingModeRow = findViewById(R.id.lDischargingLevelMode);
        this.dischargingModeRow.setOnClickListener(this);

        this.pluggedModeRow = findViewById(R.id.lPluggedMode);
        this.pluggedModeRow.setOnClickListener(this);

        this.unpluggedModeRow = findViewById(R.id.lUnpluggedMode);
        this.unpluggedModeRow.setOnClickListener(this);

        this.eventRow = findViewById(R.id.lEvent);
        this.chargingLevelRow = findViewById(R.id.lChargingLevel);
        this.dischargingLevelRow = findViewById(R.id.lDischargingLevel);

        this.chargingLevelEdit = findViewById(R.id.eChargingLevel);
        this.dischargingLevelEdit = findViewById(R.id.eDischargingLevel);

        Button chargingLevelDialogButton = findViewById(R.id.bChargingLevel);
        chargingLevelDialogButton.setOnClickListener(this);

        Button dischargingLevelDialogButton = findViewById(R.id.bDischargingLevel);
        dischargingLevelDialogButton.setOnClickListener(this);

        this.mediaTypeRadio = findViewById(R.id.rMediaType);
        this.mediaTypeRadio.setOnClickListener(this);

        this.ringtoneTypeRadio = findViewById(R.id.rRingtoneType);
        this.ringtoneTypeRadio.setOnClickListener(this);

        this.ttsTypeRadio = findViewById(R.id.rTTSType);
        this.ttsTypeRadio.setOnClickListener(this);

        this.mediaTypeRow = findViewById(R.id.lMediaType);
        this.ringtoneTypeRow = findViewById(R.id.lRingtoneType);
        this.ttsTypeRow = findViewById(R.id.lTTSType);

        this.ttsEdit = findViewById(R.id.eText);

        // The sleep settings row gets a blue background and its own click handler instead of the
        // shared onClick dispatch.
        this.sleepSettingsRow = findViewById(R.id.lSleepModeSettings);
        this.sleepSettingsRow.setBackgroundResource(R.drawable.button_square_corners_blue);
        this.sleepSettingsRow.setOnClickListener(new ClickHandler(this, (byte) 2));

        this.sleepIntervalText = findViewById(R.id.tSleepInterval);

        this.statusButton = findViewById(R.id.vStatus);
        this.statusButton.setOnClickListener(this);
        this.runningButton = findViewById(R.id.vRunning);
        this.runningButton.setOnClickListener(this);

        // Each switch starts from the stored enabled flag, which defaults to on.
        this.chargingModeSwitch.setChecked(isModeEnabled(this.activity, "charging_level"));
        this.dischargingModeSwitch.setChecked(isModeEnabled(this.activity, "discharging_level"));
        this.pluggedModeSwitch.setChecked(isModeEnabled(this.activity, "plugged"));
        this.unpluggedModeSwitch.setChecked(isModeEnabled(this.activity, "unplugged"));

        // Setting mode and visibleMode to the same saved value makes the following
        // updateModeVisibility call collapse to the full list of modes. That also resets
        // visibleMode to "".
        String savedMode = this.activity.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("mode", "plugged");
        this.mode = savedMode;
        this.visibleMode = savedMode;
        this.chargingLevelValue = this.activity.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("charging_level_value", 100);
        this.dischargingLevelValue = this.activity.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("discharging_level_value", 20);

        // The level fields are filled before their watchers are added below, so these setText
        // calls do not reach the watchers.
        this.chargingLevelEdit.setText(String.valueOf(this.chargingLevelValue));
        this.dischargingLevelEdit.setText(String.valueOf(this.dischargingLevelValue));

        updateModeVisibility();
        updateTypeSelection();
        // Each of the four summary rows is drawn once at startup. Later changes redraw a single
        // row through refreshModeUi.
        updateModeViews("charging_level", this.chargingLevelText, this.chargingMediaText, this.chargingIndicator);
        updateModeViews("discharging_level", this.dischargingLevelText, this.dischargingMediaText, this.dischargingIndicator);
        updateModeViews("plugged", null, this.pluggedMediaText, this.pluggedIndicator);
        updateModeViews("unplugged", null, this.unpluggedMediaText, this.unpluggedIndicator);

        // The two level fields and the TTS text field share InputWatcher with different tags,
        // while the media field has its own watcher type.
        this.chargingLevelEdit.addTextChangedListener(new InputWatcher(this, (byte) 1));
        this.dischargingLevelEdit.addTextChangedListener(new InputWatcher(this, (byte) 2));
        this.mediaEdit.addTextChangedListener(new MediaInputWatcher());
        this.ttsEdit.addTextChangedListener(new InputWatcher(this, (byte) 0));

        // resolveActivity returns null when no activity can handle the overlay settings intent,
        // and that null result leaves overlayAvailable false.
        Uri intentUri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", intentUri);
        this.overlayAvailable = intent.resolveActivity(getPackageManager()) != null;

        // The troubleshooting screen opens only on the first launch, and the flag is written right
        // after so it never opens automatically again.
        if (!AppUtils.getPreferenceBoolean(this.activity, "first_access_made", false)) {
            AppUtils.startActivityWithBundle(this.activity, null, TroubleshootingActivity.class);
            AppUtils.putPreferenceBoolean(this.activity, "first_access_made", true);
        }

        try {
            // Sends the user to the overlay permission screen with a "WELCOME" context when
            // overlays are supported but not yet granted. Any exception is only printed, so
            // onCreate carries on.
            if (this.overlayAvailable && !Settings.canDrawOverlays(this.activity)) {
                Bundle overlayBundle = new Bundle();
                overlayBundle.putString("WELCOME_CONTEXT", "WELCOME");
                AppUtils.startActivityWithBundle(this.activity, overlayBundle, SystemAlertWindowPermissionActivity.class);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Request a consent information update in the background
        RequestParameters parameters = new RequestParameters((byte) 21);
        ConsentComponents helper = ConsentComponents.from(this);
        // The tracker is kept in a field so that onCreateOptionsMenu can read its status later.
        this.consentInformation = (ConsentTracker) helper.trackerProvider.get();

        ConsentTracker consent = this.consentInformation;
        ConsentUpdateListener successListener = new ConsentUpdateListener(this);
        ConsentUpdateListener failureListener = new ConsentUpdateListener(this);

        // updateCalled is set under updateLock. The privacy options path later checks
        // isUpdateCalled before it retries a request.
        synchronized (consent.updateLock) {
            consent.updateCalled = true;
        }
        // The parameters are stored on the tracker so that a later retry from the menu can reuse
        // them.
        consent.parameters = parameters;
        consent.requestLog.timestamps.get().add(System.currentTimeMillis());

        ConsentComponents components = consent.components;
        // The same activity instance serves as both the success listener and the failure listener,
        // and the request runs on the components' executor rather than on the main thread.
        ConsentRequestTask consentRequest = new ConsentRequestTask(components, this, parameters, successListener, failureListener, (byte) 1);
        components.executor.execute(consentRequest);

        // Starts the permission chain at index 0. Later entries follow through
        // onRequestPermissionsResult or the recursion in requestPermissionIfNeeded.
        requestPermissionIfNeeded(0, notificationPermissions[0]);

        // The back callback is tied to this activity as its lifecycle owner.
        BackCallback backPressedCallback = new BackCallback(this);
        getBackDispatcher().addCallback(this, backPressedCallback);
    }

    /**
     * The change-consent item is shown only when a tracker exists and its status equals 3. It is
     * hidden otherwise, including while consentInformation is still null.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem menuItem = menu.findItem(R.id.changeConsent);
        ConsentTracker consent = this.consentInformation;
        menuItem.setVisible(consent != null && consent.getStatus() == 3);
        return true;
    }

    /**
     * Unregistering can throw, for example if the receiver is no longer registered, so the
     * exception is caught and printed and the ad teardown still runs.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(this.statusReceiver);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Tear down the banner ad view and its loaded ad
        BannerAdHolder bannerAd = this.bannerAd;
        // The teardown runs inside its own try block, so any failure is printed and does not stop
        // onDestroy.
        try {
            AdView adView = (AdView) bannerAd.adView;
            if (adView != null) {
                LoadedAd loadedAd = adView.a;
                adView.a = null;
                adView.removeAllViews();
                if (loadedAd == null) {
                    adView.a();
                } else {
                    adView.c = null;
                }
                adView.b();
                if (loadedAd != null) {
                    n13 loader = ((b63) loadedAd).e;
                    sy3.a(loader.b, null, new v03(loader, null, (byte) 0), 3);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // This assignment sits outside the try block, so the holder always drops its ad view
        // reference, even when the teardown above threw.
        bannerAd.adView = null;
    }

    /**
     * Back handling depends on the view state. With a mode expanded (mode equals visibleMode),
     * Back collapses to the full list. From the full list, visibleMode is "" and differs from
     * mode, so Back finishes the activity. Other keys go to the default handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else if (this.mode.equals(this.visibleMode)) {
            updateModeVisibility();
        } else {
            finish();
        }
        return true;
    }

    /**
     * Dispatches the menu item by id. Every path ends at the same return false, whether or not the
     * item was handled.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        Bundle bundle = new Bundle();
        String appName;
        String appHelpInfo;
        String appUrl;
        String troubleshootingUrl;

        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.privacyPolicy) {
            appUrl = "https://appmaker.example/p/privacy-policy-general.html";
            AppUtils.openUrl(appUrl, this.activity);
        } else if (id == R.id.termsAndConditions) {
            appUrl = "https://appmaker.example/p/terms-and-conditions.html";
            AppUtils.openUrl(appUrl, this.activity);
        } else if (id == R.id.changeConsent) {
            // Show the privacy options form, retrying the consent update if needed
            FormDismissListener callback = new FormDismissListener();
            // MainThread.check runs before the tracker is fetched again, so this branch is meant
            // to run on the main thread.
            FormManager formManager = (FormManager) ConsentComponents.from(this).formManagerProvider.get();
            MainThread.check();
            ConsentComponents helper = ConsentComponents.from(this);
            ConsentTracker consent = (ConsentTracker) helper.trackerProvider.get();
            // Each early outcome posts the dismiss callback to the main handler with a different
            // tag instead of showing a form.
            if (consent == null) {
                MainThread.handler.post(new CallbackTask(callback, (byte) 9));
            } else if (consent.store.formRef.get() == null && consent.getStatus() != 2) {
                // No stored form and a status other than 2. A retry is attempted only when an
                // update was already requested and no retry is in progress.
                MainThread.handler.post(new CallbackTask(callback, (byte) 10));
                if (consent.isUpdateCalled()) {
                    boolean isRequestInProgress;
                    // retryInProgress is read and set under retryLock. It is set to true before
                    // the request is submitted, so a second tap while the request runs falls
                    // through to the log below.
                    synchronized (consent.retryLock) {
                        isRequestInProgress = consent.retryInProgress;
                    }
                    if (!isRequestInProgress) {
                        synchronized (consent.retryLock) {
                            consent.retryInProgress = true;
                        }
                        ConsentComponents loader = consent.components;
                        RequestParameters parameters = consent.parameters;
                        RetryListener onSuccess = new RetryListener(consent);
                        RetryListener onFailure = new RetryListener(consent);
                        // The retry reuses the parameters stored in onCreate, and the tracker
                        // serves as both the success listener and the failure listener.
                        ConsentRequestTask request = new ConsentRequestTask(loader, this, parameters, onSuccess, onFailure, (byte) 1);
                        loader.executor.execute(request);
                        return false;
                    }
                }
                // When no retry starts, both flags are read and logged to show which condition
                // blocked it.
                boolean consentInfoUpdated = consent.isUpdateCalled();
                boolean retryInProgress;
                synchronized (consent.retryLock) {
                    retryInProgress = consent.retryInProgress;
                }
                Log.w("UserMessagingPlatform", "Retry request is not executed. consentInfoUpdateHasBeenCalled=" + consentInfoUpdated + ", retryRequestIsInProgress=" + retryInProgress);
            } else if (consent.getStatus() == 2) {
                MainThread.handler.post(new CallbackTask(callback, (byte) 11));
            } else {
                // Status other than 2 with a form available: the form is shown with the dismiss
                // callback, then a follow-up action is queued on the form manager's executor.
                PrivacyForm form = formManager.formRef.get();
                if (form == null) {
                    MainThread.handler.post(new CallbackTask(callback, (byte) 12));
                } else {
                    form.show(this, callback);
                    formManager.executor.execute(new DeferredAction(formManager, (byte) 24));
                }
            }
        } else if (id == R.id.help) {
            // The help screen gets the app name, the help text and two links through the bundle
            // keys that it reads.
            appName = this.resources.getString(R.string.app_name);
            appHelpInfo = this.resources.getString(R.string.app_help_info);
            troubleshootingUrl = "https://appmaker.example/p/troubleshooting-general.html";
            String tutorialsUrl = "https://youtube.com/playlist?list=PLAYLIST_ID";

            bundle.putString("HELP_TITLE", appName);
            bundle.putString("HELP_DETAIL", appHelpInfo);
            bundle.putString("HELP_TROUBLESHOOTING_LINK", troubleshootingUrl);
            bundle.putString("HELP_TUTORIALS_PLAYLIST_LINK", tutorialsUrl);

            AppUtils.startActivityWithBundle(this.activity, bundle, HelpActivity.class);
        } else if (id == R.id.settings) {
            AppUtils.startActivityWithBundle(this.activity, null, SettingsActivity.class);
        } else if (id == R.id.runTemplate) {
            // Any exception thrown while starting or stopping playback is only printed.
            try {
                // Ringtone plays the stored media value. Each start stops the other service first,
                // so sound and TTS never play together. Any other type plays nothing.
                switch (this.typeValue) {
                    case "ringtone":
                        CoroutineHelpers.stopTtsService(this.activity);
                        CoroutineHelpers.startSoundService(this.activity, this.mediaValue, this.typeValue);
                        break;
                    case "tts":
                        CoroutineHelpers.stopSoundService(this.activity);
                        CoroutineHelpers.startTtsService(this.activity, this.ttsEdit.getText().toString());
                        break;
                    // The media case passes the current text of the media field, not the cached
                    // mediaValue, so unsaved typing is played as entered.
                    case "media":
                        CoroutineHelpers.stopTtsService(this.activity);
                        CoroutineHelpers.startSoundService(this.activity, this.mediaEdit.getText().toString(), this.typeValue);
                        break;
                    default:
                        break;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else if (id == R.id.stopTemplate) {
            // Only the services that report running are stopped. Unlike the running button in
            // onClick, this item leaves the alarm in place.
            MainActivity activity = this.activity;
            if (SoundService.running) {
                CoroutineHelpers.stopSoundService(activity);
            }
            if (TTSService.running) {
                CoroutineHelpers.stopTtsService(activity);
            }
        } else if (id == R.id.overlaySettings) {
            // The item does nothing on devices where the overlay settings screen could not be
            // resolved in onCreate.
            if (this.overlayAvailable) {
                Uri overlayUri = Uri.parse("package:" + getPackageName());
                Intent overlayIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", overlayUri);
                startActivity(overlayIntent);
            }
        } else if (id == R.id.troubleshooting) {
            AppUtils.startActivityWithBundle(this.activity, null, TroubleshootingActivity.class);
        } else if (id == R.id.ttsSettings) {
            Intent ttsSettingsIntent = new Intent();
            ttsSettingsIntent.setAction("com.android.settings.TTS_SETTINGS");
            ttsSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(ttsSettingsIntent);
        } else if (id == R.id.rate) {
            String appPackage = "com.belrorio.batterynotifierlite";
            AppUtils.openUrl("market://details?id=" + appPackage, this.activity);
        } else if (id == R.id.share) {
            MainActivity activity = this.activity;
            String shareTitle;
            try {
                // The share sheet sends a plain-text store link through a chooser titled with the
                // share string.
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=com.belrorio.batterynotifierlite");
                Intent chooser = Intent.createChooser(shareIntent, activity.getResources().getString(R.string.share));
                activity.startActivity(chooser);
            } catch (Exception exception) {
                // If the chooser cannot start, a toast is shown. A failed lookup of its text falls
                // back to "", so the error path does not throw again.
                try {
                    shareTitle = activity.getResources().getString(R.string.no_app_available);
                } catch (Exception exception2) {
                    shareTitle = "";
                }
                AppUtils.showToast(activity, shareTitle);
                exception.printStackTrace();
            }
        } else if (id == R.id.moreApps) {
            String devId = "DEVELOPER_ID";
            AppUtils.openUrl("https://play.google.com/store/apps/dev?id=" + devId, this.activity);
        } else if (id == R.id.emailSupport) {
            MainActivity activity = this.activity;
            // The support email uses the app title as its subject.
            String[] emailRecipients = {"support@appmaker.example"};
            String emailSubject = AppUtils.getAppTitle(activity);
            AppUtils.sendEmail(activity, emailRecipients, emailSubject);
        }
        return false;
    }

    /**
     * The request code is the index of the permission just asked for. The next index is requested
     * whatever the grant result was. With the single entry, index 0 becomes 1, which is not below
     * the length 1, so the chain ends.
     */
    @Override
    public final void onRequestPermissionsResult(int index, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(index, permissions, grantResults);

        index++;
        if (index < notificationPermissions.length) {
            requestPermissionIfNeeded(index, notificationPermissions[index]);
        }
    }

    /**
     * Refreshes the sleep interval row and the running button every time the activity comes back,
     * since services and alarms can change while it is paused.
     */
    @Override
    public final void onResume() {
        super.onResume();
        boolean sleepIntervalEnabled = AppUtils.getPreferenceBoolean(this.activity, "sleep_interval_enabled", false);
        this.sleepSettingsRow.setVisibility(sleepIntervalEnabled ? View.VISIBLE : View.GONE);
        long sleepStart = this.activity.getSharedPreferences("preferences", Context.MODE_PRIVATE).getLong("sleep_interval_start", 0L);
        long sleepEnd = this.activity.getSharedPreferences("preferences", Context.MODE_PRIVATE).getLong("sleep_interval_end", 0L);
        // "-" is shown unless the interval is enabled and both bounds are positive. For example, a
        // start time that is set with an end of 0 still shows "-".
        if (!sleepIntervalEnabled || sleepStart <= 0 || sleepEnd <= 0) {
            this.sleepIntervalText.setText("-");
        } else {
            this.sleepIntervalText.setText(TimeUtils.formatTime(sleepStart) + " - " + TimeUtils.formatTime(sleepEnd));
        }
        updateRunningButton();
    }

    /**
     * applyServiceStatus runs on each start, so the stored service status is applied again, and if
     * it is on the service is started again.
     */
    @Override
    public final void onStart() {
        super.onStart();
        applyServiceStatus();
    }

    /**
     * A missing permission is requested alone, using its index as the request code. Granted ones
     * are skipped straight to the next index.
     */
    public final void requestPermissionIfNeeded(int index, String permission) {
        // Guards both the recursive call and direct callers against an index past the end of the
        // array.
        if (index >= notificationPermissions.length) {
            return;
        }
        // Only one permission is requested per call. The chain continues from
        // onRequestPermissionsResult once the user answers.
        if (CompatUtils.checkPermission(this.activity, permission) != PackageManager.PERMISSION_GRANTED) {
            CompatUtils.requestPermissions(this.activity, new String[]{permission}, index);
        } else {
            int nextIndex = index + 1;
            if (nextIndex < notificationPermissions.length) {
                requestPermissionIfNeeded(nextIndex, notificationPermissions[nextIndex]);
            }
        }
    }

    /**
     * Toggles between the full list of four modes and one mode expanded with its details. When
     * mode equals visibleMode, all four rows are shown, the detail rows are hidden and visibleMode
     * becomes "". Otherwise only the mode's own row stays visible, plus its level row for level
     * modes and the event row, and visibleMode becomes mode.
     */
    public final void updateModeVisibility() {
        int visibility;
        String targetMode = this.mode;
        if (targetMode.equals(this.visibleMode)) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        // All four mode rows take the same visibility first. The expanded branch then re-shows
        // only the selected row.
        this.chargingModeRow.setVisibility(visibility);
        this.dischargingModeRow.setVisibility(visibility);
        this.pluggedModeRow.setVisibility(visibility);
        this.unpluggedModeRow.setVisibility(visibility);

        // Detail rows are always hidden first, so switching straight from one expanded mode to
        // another leaves no rows from the previous mode visible.
        this.chargingLevelRow.setVisibility(View.GONE);
        this.dischargingLevelRow.setVisibility(View.GONE);
        this.eventRow.setVisibility(View.GONE);

        String expandedMode;
        if (visibility == View.VISIBLE) {
            // Clearing visibleMode marks the list as collapsed, so the next setMode or Back press
            // expands or finishes instead of collapsing again.
            targetMode = "";
            this.visibleMode = targetMode;
            expandedMode = targetMode;
        } else {
            expandedMode = targetMode;
            switch (expandedMode) {
                case "plugged":
                    this.pluggedModeRow.setVisibility(View.VISIBLE);
                    break;
                case "discharging_level":
                    this.dischargingModeRow.setVisibility(View.VISIBLE);
                    this.dischargingLevelRow.setVisibility(View.VISIBLE);
                    break;
                case "unplugged":
                    this.unpluggedModeRow.setVisibility(View.VISIBLE);
                    break;
                case "charging_level":
                    this.chargingModeRow.setVisibility(View.VISIBLE);
                    this.chargingLevelRow.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // The event row is shown for every expanded mode, including an unrecognised one, which
            // shows no mode row of its own.
            this.eventRow.setVisibility(View.VISIBLE);
            this.visibleMode = expandedMode;
        }
        // Only the expanded mode's arrow points up. After a collapse, visibleMode is "" and all
        // four arrows point down.
        this.pluggedArrow.setImageResource(expandedMode.equals("plugged") ? this.arrowUpIcon : this.arrowDownIcon);
        this.unpluggedArrow.setImageResource(this.visibleMode.equals("unplugged") ? this.arrowUpIcon : this.arrowDownIcon);
        this.chargingArrow.setImageResource(this.visibleMode.equals("charging_level") ? this.arrowUpIcon : this.arrowDownIcon);
        this.dischargingArrow.setImageResource(this.visibleMode.equals("discharging_level") ? this.arrowUpIcon : this.arrowDownIcon);
    }
}
