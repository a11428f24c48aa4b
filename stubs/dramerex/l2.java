// Stand-in for an obfuscated SDK class (device info); plain fields.
package dramerex;

public class l2 {
    public String n0;
    public String n;
}
