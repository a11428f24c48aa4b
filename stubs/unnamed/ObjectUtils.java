// Stand-in for a Kotlin Intrinsics.areEqual helper; null-safe equality.
package unnamed;

import java.util.Objects;

public final class ObjectUtils {
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
