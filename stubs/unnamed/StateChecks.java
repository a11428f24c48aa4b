// Stand-in for a Kotlin check() helper; throws IllegalStateException.
package unnamed;

public final class StateChecks {
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
