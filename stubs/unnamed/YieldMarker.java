// Stand-in for a kotlinx.coroutines internal (the yield context element); plain body, no coroutine runtime.
package unnamed;

public final class YieldMarker implements ExecutionContext {
    public static final Object KEY = new Object();

    public final Object key;

    public YieldMarker(Object key) {
        this.key = key;
    }
}
