// Stand-in for a kotlinx.coroutines internal (a context fold lambda); plain body, no coroutine runtime.
package unnamed;

import java.util.function.BiFunction;

public final class FoldLambda implements BiFunction<Object, Object, Object> {
    public final byte tag;

    public FoldLambda(byte tag) {
        this.tag = tag;
    }

    @Override
    public Object apply(Object accumulator, Object element) {
        return accumulator;
    }
}
