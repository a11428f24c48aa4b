// Stand-in for a library handler object tagged with a byte; plain field.
package unnamed;

public final class TaggedHandler {
    public final byte tag;

    public TaggedHandler(byte tag) {
        this.tag = tag;
    }
}
