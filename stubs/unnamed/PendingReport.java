// Stand-in for an SDK pending report entry; plain fields.
package unnamed;

public class PendingReport {
    public String namespace;
    public String key;
    public int sequence;
}
