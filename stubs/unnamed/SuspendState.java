// Stand-in for a kotlinx.coroutines marker (COROUTINE_SUSPENDED); plain enum, no coroutine runtime.
package unnamed;

public enum SuspendState {
    COROUTINE_SUSPENDED
}
