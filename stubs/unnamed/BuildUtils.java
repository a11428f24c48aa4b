// Stand-in for a library platform-version check; plain body.
package unnamed;

public final class BuildUtils {
    public static boolean isRecentPlatform() {
        return false;
    }
}
