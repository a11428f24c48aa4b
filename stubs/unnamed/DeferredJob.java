// Stand-in for a kotlinx.coroutines internal (the job made by async); plain body, no coroutine runtime.
package unnamed;

public class DeferredJob implements DeferredResult {
    public final ExecutionContext context;
    public final boolean active;

    public DeferredJob(ExecutionContext context, boolean active) {
        this.context = context;
        this.active = active;
    }

    public void start(StartMode mode, Object receiver, SuspendBlock block) {
    }
}
