// Stand-in for androidx's BackStackRecord (a fragment transaction), over the framework's own
// android.app.FragmentTransaction.
package unnamed;

import android.app.Fragment;
import android.app.FragmentTransaction;

public final class FragmentTransactionRecord {
    public final FragmentRegistry registry;
    public boolean reorderingAllowed;
    private final FragmentTransaction transaction;

    public FragmentTransactionRecord(FragmentRegistry registry) {
        this.registry = registry;
        this.transaction = registry.manager.beginTransaction();
    }

    /**
     * Takes a framework android.app.Fragment, unlike androidx's BackStackRecord, which adds
     * androidx.fragment.app.Fragment instances.
     */
    public void addOperation(int containerViewId, Fragment fragment, String tag) {
        transaction.add(containerViewId, fragment, tag);
    }

    public int commitInternal(boolean allowStateLoss) {
        transaction.setReorderingAllowed(reorderingAllowed);
        return allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit();
    }
}
