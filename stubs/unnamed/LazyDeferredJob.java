// Stand-in for a kotlinx.coroutines internal (the lazily started async job); plain body, no coroutine runtime.
package unnamed;

public class LazyDeferredJob extends DeferredJob {
    public final SuspendBlock block;

    public LazyDeferredJob(ExecutionContext context, SuspendBlock block) {
        super(context, false);
        this.block = block;
    }
}
