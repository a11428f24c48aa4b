// Stand-in for a library string helper and message collector; concat joins its parts.
package unnamed;

import java.util.ArrayList;

public final class StringHelper {
    public final ArrayList messages = new ArrayList();

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static StringHelper forThrowable(Throwable th) {
        return new StringHelper();
    }
}
