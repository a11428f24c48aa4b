// Stand-in for a Kotlin collections helper; HashMap capacity that holds n elements without resizing.
package unnamed;

public final class CollectionUtils {
    public static int capacityFor(int expectedSize) {
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) (expectedSize / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }
}
