// Stand-in for a kotlinx.coroutines internal (the undispatched marker's context key); plain type, no coroutine runtime.
package unnamed;

public final class UndispatchedMarker {
    public static final Object KEY = new Object();
}
