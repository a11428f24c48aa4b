// Stand-in for a kotlinx.coroutines internal (the context-merging fold lambda); plain body, no coroutine runtime.
package unnamed;

import java.util.function.BiFunction;

public final class MergeFold implements BiFunction<Object, Object, Object> {
    public final ValueRef leftover;
    public final boolean isNewCoroutine;

    public MergeFold(ValueRef leftover, boolean isNewCoroutine) {
        this.leftover = leftover;
        this.isNewCoroutine = isNewCoroutine;
    }

    @Override
    public Object apply(Object accumulator, Object element) {
        return accumulator;
    }
}
