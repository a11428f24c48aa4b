// Stand-in for a library's null-check helper; throws NullPointerException.
package unnamed;

public final class CheckUtils {
    public static void failNull(String message) {
        throw new NullPointerException(message);
    }
}
