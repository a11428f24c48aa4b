// Stand-in for a kotlinx.coroutines internal (the job made by launch); plain body, no coroutine runtime.
package unnamed;

public class LaunchedJob {
    public final ExecutionContext context;
    public final boolean active;

    public LaunchedJob(ExecutionContext context, boolean active) {
        this.context = context;
        this.active = active;
    }

    public void start(StartMode mode, Object receiver, SuspendBlock block) {
    }
}
