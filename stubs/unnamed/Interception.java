// Stand-in for a kotlinx.coroutines internal (intercepted continuation); plain body, no dispatch machinery.
package unnamed;

public final class Interception {
    public static Resumable intercepted(Resumable continuation) {
        return continuation;
    }
}
