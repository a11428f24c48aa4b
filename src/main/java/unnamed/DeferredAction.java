package unnamed;

import com.belrorio.batterynotifierlite.MainActivity;

/**
 * Work run later: type 7 disables the main service once the user has confirmed; type 24 drops the
 * privacy form that has just been shown, as a form is shown once.
 */
public final class DeferredAction implements Runnable {
    public final Object target;
    public final byte type;

    public DeferredAction(Object target, byte type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public void run() {
        if (type == 7) {
            ((MainActivity) target).setServiceStatus(false);
        } else if (type == 24) {
            ((FormManager) target).formRef.set(null);
        }
    }
}
