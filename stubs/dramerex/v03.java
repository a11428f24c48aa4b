// Stand-in for the ads SDK's ad teardown task; no ad server is reached.
package dramerex;

public class v03 {
    public v03(n13 loader, Object continuation, byte marker) {
    }
}
