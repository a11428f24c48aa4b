// Stand-in for androidx's FragmentManager, over the framework's own android.app.FragmentManager.
package unnamed;

import android.app.FragmentManager;

public final class FragmentRegistry {
    public final FragmentManager manager;

    public FragmentRegistry(FragmentManager manager) {
        this.manager = manager;
    }
}
