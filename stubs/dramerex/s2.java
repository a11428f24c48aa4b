// Stand-in for an obfuscated ads SDK class (an ad size); plain fields.
package dramerex;

public class s2 {
    public final int width;
    public final int height;
    public final boolean isFluidHeight;

    public s2(int width, int height, boolean isFluidHeight) {
        this.width = width;
        this.height = height;
        this.isFluidHeight = isFluidHeight;
    }
}
