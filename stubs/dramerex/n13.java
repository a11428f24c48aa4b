// Stand-in for the ads SDK's ad loader holder; no ad server is reached.
package dramerex;

public class n13 {
    public Object b;
}
