package unnamed;

import com.belrorio.batterynotifierlite.MainActivity;

/**
 * Back on the main screen, as onKeyDown handles it: an expanded mode collapses, the list finishes.
 */
public final class BackCallback extends BackPressedCallback {
    public final MainActivity activity;

    public BackCallback(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        if (activity.mode.equals(activity.visibleMode)) {
            activity.updateModeVisibility();
        } else {
            activity.finish();
        }
    }
}
