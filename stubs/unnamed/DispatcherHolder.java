// Stand-in for a kotlinx.coroutines internal (holder of the default dispatcher); plain body, no dispatch machinery.
package unnamed;

public final class DispatcherHolder {
    public static final Dispatcher defaultDispatcher = new Dispatcher();
}
