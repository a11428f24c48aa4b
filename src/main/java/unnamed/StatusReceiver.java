package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrorio.batterynotifierlite.MainActivity;

/**
 * Refreshes the main screen's running button on each service status broadcast.
 */
public final class StatusReceiver extends BroadcastReceiver {
    public final MainActivity activity;
    public final byte type;

    public StatusReceiver(MainActivity activity, byte type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateRunningButton();
    }
}
