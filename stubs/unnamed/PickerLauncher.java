// Stand-in for androidx's ActivityResultLauncher: starts the activity for a result that
// ActivityContext hands to the registered callback.
package unnamed;

import android.app.Activity;
import android.content.Intent;

public final class PickerLauncher {
    public final Activity activity;
    public final PickerContract contract;
    public final ResultCallback callback;
    public final int requestCode;

    public PickerLauncher(Activity activity, PickerContract contract, ResultCallback callback, int requestCode) {
        this.activity = activity;
        this.contract = contract;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    public void launch(Intent intent) {
        activity.startActivityForResult(intent, requestCode);
    }
}
