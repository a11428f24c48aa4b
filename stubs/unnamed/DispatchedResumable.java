// Stand-in for a kotlinx.coroutines internal (a dispatched continuation); plain fields, no coroutine runtime.
package unnamed;

public abstract class DispatchedResumable implements Resumable {
    public Dispatcher dispatcher;
    public Object pendingState;
    public int resumeMode;
}
