// Stand-in for a kotlinx.coroutines internal (the empty context); plain body, no coroutine runtime.
package unnamed;

public final class EmptyExecutionContext implements ExecutionContext {
    public static final EmptyExecutionContext INSTANCE = new EmptyExecutionContext();

    private EmptyExecutionContext() {
    }

    @Override
    public ExecutionContext plus(ExecutionContext other) {
        return other;
    }
}
