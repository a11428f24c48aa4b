// Stand-in for a library time helper; converts milliseconds to whole seconds.
package unnamed;

public final class TimeUtils {
    public static long toSeconds(long millis) {
        return millis / 1000;
    }
}
