package unnamed;

import android.util.Log;

import com.belrorio.batterynotifierlite.MainActivity;

/**
 * The consent update's outcome: success refreshes the menu, whose change-consent item follows the
 * consent status; failure is logged.
 */
public final class ConsentUpdateListener implements ConsentTracker.UpdateSuccessListener, ConsentTracker.UpdateFailureListener {
    public final MainActivity activity;

    public ConsentUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        Log.w("MainActivity", "Consent update failed: " + error.message);
    }
}
