// Stand-in for a kotlinx.coroutines suspend lambda type; plain type, no coroutine runtime.
package unnamed;

public interface SuspendBlock {
}
