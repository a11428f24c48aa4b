package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.belrorio.batterynotifierlite.MainActivity;

/**
 * Saves a picker's answer as the current mode's media: type 0 the picked ringtone, type 1 the
 * opened file, whose read permission is kept across restarts.
 */
public final class PickerCallback implements ResultCallback {
    public final MainActivity activity;
    public final byte type;

    public PickerCallback(MainActivity activity, byte type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.resultCode != Activity.RESULT_OK || result.data == null) {
            return;
        }
        Uri uri = type == 0 ? result.data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI) : result.data.getData();
        if (uri == null) {
            return;
        }
        String value = uri.toString();
        if (type == 0) {
            activity.setMediaValue(value);
            activity.ringtoneExplorerButton.setText(value);
        } else {
            try {
                activity.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            activity.setMediaValue(value);
            activity.mediaEdit.setText(value);
        }
    }
}
