// Stand-in for a kotlinx.coroutines internal (a named state symbol); plain fields, no coroutine runtime.
package unnamed;

public final class CompletionState {
    public final String name;
    public final byte tag;

    public CompletionState(String name, byte tag) {
        this.name = name;
        this.tag = tag;
    }

    @Override
    public String toString() {
        return name;
    }
}
