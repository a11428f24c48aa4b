// Stand-in for a kotlinx.coroutines internal (a dispatched scope coroutine); plain body, no coroutine runtime.
package unnamed;

public class DispatchedJob extends ScopedJob {
    public static final long decisionOffset;

    static {
        try {
            decisionOffset = UnsafeAccess.UNSAFE.objectFieldOffset(DispatchedJob.class.getDeclaredField("decision"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private volatile int decision;

    public DispatchedJob(Resumable continuation, ExecutionContext context) {
        super(continuation, context);
    }

    public Object stateValue() {
        return null;
    }
}
