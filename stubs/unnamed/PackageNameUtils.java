// Stand-in for a library package-name helper; returns the context's package name.
package unnamed;

import android.content.Context;

public final class PackageNameUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
