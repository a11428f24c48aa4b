// Stand-in for a kotlinx.coroutines dispatcher; plain body, no dispatch machinery.
package unnamed;

public class Dispatcher implements ExecutionContext {
    public boolean isDispatchNeeded(ExecutionContext context) {
        return false;
    }

    public void dispatch(ExecutionContext context, Resumable task) {
    }
}
