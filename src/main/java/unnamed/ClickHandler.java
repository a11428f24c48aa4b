package unnamed;

import android.view.View;

import com.belrorio.batterynotifierlite.MainActivity;
import com.belrorio.batterynotifierlite.SettingsActivity;

/**
 * The main screen's sleep row: opens the settings screen.
 */
public final class ClickHandler implements View.OnClickListener {
    public final MainActivity activity;
    public final byte type;

    public ClickHandler(MainActivity activity, byte type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        AppUtils.startActivityWithBundle(activity, null, SettingsActivity.class);
    }
}
