// Stand-in for a kotlinx.coroutines continuation; plain type, no coroutine runtime.
package unnamed;

public interface Resumable {
    ExecutionContext getContext();

    void resumeWith(Object result);
}
