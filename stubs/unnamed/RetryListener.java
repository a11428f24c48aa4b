// Stand-in for the consent SDK's retry listener: a finished retry, either way, clears the
// in-progress mark.
package unnamed;

public final class RetryListener implements ConsentTracker.UpdateSuccessListener, ConsentTracker.UpdateFailureListener {
    public final ConsentTracker tracker;

    public RetryListener(ConsentTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        done();
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        done();
    }

    private void done() {
        synchronized (tracker.retryLock) {
            tracker.retryInProgress = false;
        }
    }
}
