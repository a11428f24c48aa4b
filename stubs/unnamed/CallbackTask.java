// Stand-in for the consent SDK's posted callback: tells the listener that no privacy options form
// could be shown, with the reason code it was posted with.
package unnamed;

public final class CallbackTask implements Runnable {
    public final PrivacyForm.DismissListener listener;
    public final byte reason;

    public CallbackTask(PrivacyForm.DismissListener listener, byte reason) {
        this.listener = listener;
        this.reason = reason;
    }

    @Override
    public void run() {
        listener.onConsentFormDismissed(new FormError(reason, "No privacy options form is available."));
    }
}
