// Stand-in for a kotlinx.coroutines context passed to launch; plain type, no coroutine runtime.
package unnamed;

public interface LaunchContext extends ExecutionContext {
}
