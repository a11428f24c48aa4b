// Stand-in for the consent SDK's consent-info update request. No consent server is reached: the
// update completes with the status the tracker already holds.
package unnamed;

import android.app.Activity;

public final class ConsentRequestTask implements Runnable {
    public final ConsentComponents components;
    public final Activity activity;
    public final RequestParameters parameters;
    public final ConsentTracker.UpdateSuccessListener onSuccess;
    public final ConsentTracker.UpdateFailureListener onFailure;

    public ConsentRequestTask(ConsentComponents components, Activity activity, RequestParameters parameters, ConsentTracker.UpdateSuccessListener onSuccess, ConsentTracker.UpdateFailureListener onFailure, byte type) {
        this.components = components;
        this.activity = activity;
        this.parameters = parameters;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void run() {
        onSuccess.onConsentInfoUpdateSuccess();
    }
}
