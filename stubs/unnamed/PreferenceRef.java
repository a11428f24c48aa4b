// Stand-in for a library reference to a shared-preferences file and key; plain fields.
package unnamed;

public final class PreferenceRef {
    public final String fileName;
    public final String key;
    public final byte tag;
    public final boolean flag;

    public PreferenceRef(String fileName, String key, byte tag, boolean flag) {
        this.fileName = fileName;
        this.key = key;
        this.tag = tag;
        this.flag = flag;
    }
}
