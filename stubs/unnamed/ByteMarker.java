// Stand-in for a library sentinel object tagged with a byte; plain field.
package unnamed;

public final class ByteMarker {
    public final byte tag;

    public ByteMarker(byte tag) {
        this.tag = tag;
    }
}
