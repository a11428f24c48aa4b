// Stand-in for a kotlinx.coroutines type (Deferred); plain type, no coroutine runtime.
package unnamed;

public interface DeferredResult {
}
