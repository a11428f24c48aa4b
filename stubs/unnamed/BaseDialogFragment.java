// Stand-in for androidx's DialogFragment, over the framework's own android.app.DialogFragment.
package unnamed;

import android.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
    public boolean dismissed;
    public boolean shownByMe;
}
