// Stand-in for a library unhandled-key dispatch helper; plain body, reports the key as not handled.
package unnamed;

import android.view.KeyEvent;
import android.view.View;

public final class ViewUtils {
    public static boolean dispatchUnhandledKey(View view, KeyEvent event) {
        return false;
    }
}
