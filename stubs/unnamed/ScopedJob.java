// Stand-in for a kotlinx.coroutines internal (a scope coroutine); plain body, no coroutine runtime.
package unnamed;

public class ScopedJob implements Resumable {
    public final Resumable continuation;
    public final ExecutionContext context;

    public ScopedJob(Resumable continuation, ExecutionContext context) {
        this.continuation = continuation;
        this.context = context;
    }

    @Override
    public ExecutionContext getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
    }
}
