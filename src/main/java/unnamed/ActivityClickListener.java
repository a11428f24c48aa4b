package unnamed;

import android.view.View;

import com.belrorio.batterynotifierlite.AlertActivity;
import com.belrorio.batterynotifierlite.MainActivity;
import com.belrorio.batterynotifierlite.receiver.AlarmReceiver;
import com.belrorio.batterynotifierlite.service.SoundService;
import com.belrorio.batterynotifierlite.service.TTSService;

/**
 * The alert screen's buttons: type 0 stops sound, speech and the repeat alarm as the main screen's
 * running button does; type 1 opens the main screen and closes the alert.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final AlertActivity activity;
    public final byte type;

    public ActivityClickListener(AlertActivity activity, byte type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        if (type == 0) {
            if (SoundService.running) {
                CoroutineHelpers.stopSoundService(activity);
            }
            if (TTSService.running) {
                CoroutineHelpers.stopTtsService(activity);
            }
            AlarmReceiver.cancelAlarm(activity, 2, 2);
        } else {
            AppUtils.startActivityWithBundle(activity, null, MainActivity.class);
            activity.finish();
        }
    }
}
