// Stand-in for a kotlinx.coroutines internal (the interceptor's context key); plain type, no coroutine runtime.
package unnamed;

public final class InterceptorKey {
    public static final InterceptorKey INSTANCE = new InterceptorKey();

    private InterceptorKey() {
    }
}
