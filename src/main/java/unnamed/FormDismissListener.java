package unnamed;

import android.util.Log;

/**
 * Logs why the privacy options form could not be shown.
 */
public final class FormDismissListener implements PrivacyForm.DismissListener {
    @Override
    public void onConsentFormDismissed(FormError error) {
        if (error != null) {
            Log.w("MainActivity", "Privacy options form: " + error.message);
        }
    }
}
