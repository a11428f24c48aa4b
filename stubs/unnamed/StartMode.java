// Stand-in for a kotlinx.coroutines type (CoroutineStart); plain enum, no coroutine runtime.
package unnamed;

public enum StartMode {
    DEFAULT,
    LAZY,
    UNDISPATCHED
}
