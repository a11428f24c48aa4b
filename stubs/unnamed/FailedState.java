// Stand-in for a kotlinx.coroutines internal (a completed-with-exception state); plain field, no coroutine runtime.
package unnamed;

public class FailedState {
    public Throwable cause;
}
