// Stand-in for androidx's OnBackPressedDispatcher: the last enabled callback handles Back.
package unnamed;

import android.app.Activity;

import java.util.ArrayList;

public final class BackDispatcher {
    private final ArrayList<BackPressedCallback> callbacks = new ArrayList<>();

    /**
     * The owner is ignored here; androidx drops the callback once the owner's lifecycle is
     * destroyed.
     */
    public void addCallback(Activity owner, BackPressedCallback callback) {
        callbacks.add(callback);
    }

    public boolean dispatch() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i).enabled) {
                callbacks.get(i).handleOnBackPressed();
                return true;
            }
        }
        return false;
    }
}
