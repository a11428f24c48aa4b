// Stand-in for a kotlinx.coroutines scope (CoroutineScope); plain type, no coroutine runtime.
package unnamed;

public interface ExecutionScope {
    ExecutionContext scopeContext();
}
