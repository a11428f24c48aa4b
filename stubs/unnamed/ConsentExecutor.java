// Stand-in for the consent SDK's executor: runs its tasks on the main looper.
package unnamed;

import java.util.concurrent.Executor;

public final class ConsentExecutor implements Executor {
    @Override
    public void execute(Runnable task) {
        MainThread.handler.post(task);
    }
}
