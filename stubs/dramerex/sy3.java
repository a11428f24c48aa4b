// Stand-in for the ads SDK's coroutine launcher: does nothing; no ad server is reached.
package dramerex;

public final class sy3 {
    private sy3() {
    }

    public static void a(Object scope, Object context, v03 block, int flags) {
    }
}
