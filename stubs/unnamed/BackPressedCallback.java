// Stand-in for androidx's OnBackPressedCallback.
package unnamed;

public abstract class BackPressedCallback {
    /**
     * A bare field, with no remove() as androidx offers.
     */
    public boolean enabled;

    public BackPressedCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void handleOnBackPressed();
}
