package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrorio.batterynotifierlite.AlertActivity;

/**
 * Closes the alert screen when a sound or speech service reports it has stopped.
 */
public final class ActivityBroadcastReceiver extends BroadcastReceiver {
    public final AlertActivity activity;
    public final byte type;

    public ActivityBroadcastReceiver(AlertActivity activity, byte type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
