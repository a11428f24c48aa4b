package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Clock and time-of-day helpers shared by the alarms, the sleep window and the screens.
 */
public final class TimeUtils {
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Shows only the time of day of the stored value, e.g. "22:30".
     */
    public static String formatTime(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static int compareTimes(long first, long second) {
        return Long.compare(first, second);
    }

    // Stand-in for kotlinx.coroutines' ensureActive: no job runs here, so there is nothing to check.
    public static void ensureActive(ExecutionContext context) {
    }
}
