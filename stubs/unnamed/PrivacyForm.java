// Stand-in for the consent SDK's ConsentForm: showing it reports the form as dismissed at once.
package unnamed;

import android.app.Activity;

public class PrivacyForm {
    public interface DismissListener {
        void onConsentFormDismissed(FormError error);
    }

    public void show(Activity activity, DismissListener listener) {
        MainThread.handler.post(() -> listener.onConsentFormDismissed(null));
    }
}
