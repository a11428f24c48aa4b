// Stand-in for a library action object tagged with a byte; plain field.
package unnamed;

public final class TaggedAction {
    public final byte tag;

    public TaggedAction(byte tag) {
        this.tag = tag;
    }
}
