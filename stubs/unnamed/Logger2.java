// Stand-in for a library logger; logs errors to logcat.
package unnamed;

import android.util.Log;

public final class Logger2 {
    public static void error(String message) {
        Log.e("Logger2", message);
    }
}
