package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.belrorio.batterynotifierlite.MainActivity;

/**
 * Saves typed input on the main screen: type 0 the current mode's speech text, type 1 the charging
 * level and type 2 the discharging level, each only when the level passes validation.
 */
public final class InputWatcher implements TextWatcher {
    public final MainActivity activity;
    public final byte type;

    public InputWatcher(MainActivity activity, byte type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (type == 0) {
            activity.textValue = editable.toString();
            AppUtils.putPreferenceString(activity.mode + "_text", activity.textValue, activity);
            activity.refreshModeUi(activity.mode);
        } else if (type == 1) {
            if (activity.validateLevelInput(activity.chargingLevelEdit)) {
                activity.chargingLevelValue = Integer.parseInt(editable.toString());
                AppUtils.putPreferenceInt(activity.chargingLevelValue, activity, "charging_level_value");
                activity.refreshModeUi("charging_level");
            }
        } else if (activity.validateLevelInput(activity.dischargingLevelEdit)) {
            activity.dischargingLevelValue = Integer.parseInt(editable.toString());
            AppUtils.putPreferenceInt(activity.dischargingLevelValue, activity, "discharging_level_value");
            activity.refreshModeUi("discharging_level");
        }
    }
}
