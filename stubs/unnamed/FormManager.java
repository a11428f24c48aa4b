// Stand-in for the consent SDK's form manager: holds the loaded privacy form, if any. No form is
// loaded from a server here.
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class FormManager {
    public final AtomicReference<PrivacyForm> formRef = new AtomicReference<>();
    public final ConsentExecutor executor;

    public FormManager(ConsentExecutor executor) {
        this.executor = executor;
    }
}
