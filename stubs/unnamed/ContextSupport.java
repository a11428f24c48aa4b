// Stand-in for kotlinx.coroutines internals (cancellable resume, thread-context switching); plain bodies, no coroutine runtime.
package unnamed;

public final class ContextSupport {
    public static void resumeCancellable(Resumable continuation, Object value) {
    }

    public static Object updateThreadContext(ExecutionContext context, Object countOrElement) {
        return null;
    }

    public static void restoreThreadContext(ExecutionContext context, Object oldState) {
    }
}
