// Stand-in for a library marker object tagged with a byte; plain field.
package unnamed;

public final class ByteTag {
    public final byte tag;

    public ByteTag(byte tag) {
        this.tag = tag;
    }
}
