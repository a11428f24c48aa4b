// Stand-in for a kotlinx.coroutines stack frame (caller chain link); plain type, no coroutine runtime.
package unnamed;

public interface StackFrame {
    StackFrame getCallerFrame();
}
