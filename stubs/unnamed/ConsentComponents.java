// Stand-in for the consent SDK's component graph (UMP): one tracker, form manager and executor per
// application. No consent server is reached.
package unnamed;

import android.content.Context;

public final class ConsentComponents {
    private static ConsentComponents instance;

    public final Context appContext;
    public final ConsentExecutor executor;
    public final LazyProvider trackerProvider;
    public final LazyProvider formManagerProvider;

    private ConsentComponents(Context appContext) {
        this.appContext = appContext;
        this.executor = new ConsentExecutor();
        FormManager formManager = new FormManager(executor);
        this.formManagerProvider = new LazyProvider(formManager);
        this.trackerProvider = new LazyProvider(new ConsentTracker(this, formManager));
    }

    public static synchronized ConsentComponents from(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new ConsentComponents(appContext);
        }
        return instance;
    }
}
