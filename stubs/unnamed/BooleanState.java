// Stand-in for a kotlinx.coroutines internal (an empty job state with an active flag); plain field.
package unnamed;

public final class BooleanState {
    public final boolean value;

    public BooleanState(boolean value) {
        this.value = value;
    }
}
