// Stand-in for a kotlinx.coroutines internal (an undispatched scope coroutine); plain body, no coroutine runtime.
package unnamed;

public class UndispatchedJob extends ScopedJob {
    public UndispatchedJob(Resumable continuation, ExecutionContext context) {
        super(continuation, context);
    }

    public void saveThreadContext(ExecutionContext context, Object oldValue) {
    }
}
