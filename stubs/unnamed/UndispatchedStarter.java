// Stand-in for a kotlinx.coroutines internal (undispatched start of a block); plain body, no coroutine runtime.
package unnamed;

public final class UndispatchedStarter {
    public static Object startOrReturn(ScopedJob job, Object receiver, SuspendBlock block) {
        return SuspendState.COROUTINE_SUSPENDED;
    }
}
