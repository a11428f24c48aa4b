// Stand-in for a library's error helpers; raise throws with the joined parts, report logs.
package unnamed;

import android.util.Log;

public final class ErrorReporter {
    public static void raise(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        throw new IllegalArgumentException(sb.toString());
    }

    public static void report(String message) {
        Log.w("ErrorReporter", message);
    }
}
