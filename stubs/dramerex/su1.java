// Stand-in for an obfuscated ads SDK class (a shared singleton); plain body.
package dramerex;

public final class su1 {
    public static final su1 a = new su1();
}
