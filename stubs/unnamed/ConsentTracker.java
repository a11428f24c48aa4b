// Stand-in for the consent SDK's ConsentInformation (UMP): the consent status and the update and
// retry bookkeeping. No consent server is reached, so the status stays at 0 (unknown) unless set.
package unnamed;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

public final class ConsentTracker {
    public interface UpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface UpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    public static final class RequestLog {
        public final AtomicReference<Queue<Long>> timestamps = new AtomicReference<>(new ArrayDeque<>());
    }

    public final ConsentComponents components;
    public final FormManager store;
    public final RequestLog requestLog = new RequestLog();
    public final Object updateLock = new Object();
    public final Object retryLock = new Object();
    public boolean updateCalled;
    public boolean retryInProgress;
    public RequestParameters parameters;
    public int status;

    public ConsentTracker(ConsentComponents components, FormManager store) {
        this.components = components;
        this.store = store;
    }

    public int getStatus() {
        return status;
    }

    public boolean isUpdateCalled() {
        synchronized (updateLock) {
            return updateCalled;
        }
    }
}
