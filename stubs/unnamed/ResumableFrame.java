// Stand-in for a kotlinx.coroutines continuation frame; plain type, no coroutine runtime.
package unnamed;

public interface ResumableFrame extends Resumable {
}
