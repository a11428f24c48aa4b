// Stand-in for a kotlinx.coroutines context (CoroutineContext); plain body, no coroutine runtime.
package unnamed;

import java.util.function.BiFunction;

public interface ExecutionContext {
    default Object fold(Object initial, BiFunction<Object, Object, Object> operation) {
        return initial;
    }

    default ExecutionContext plus(ExecutionContext other) {
        return this;
    }

    default Object get(Object key) {
        return null;
    }
}
