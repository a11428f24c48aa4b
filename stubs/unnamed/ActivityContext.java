// Stand-in for androidx's AppCompatActivity/ComponentActivity: result launchers, the support action
// bar, the fragment manager and the back dispatcher, over the framework's own Activity.
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.widget.Toolbar;

import java.util.ArrayList;

public class ActivityContext extends Activity {
    private final ArrayList<PickerLauncher> launchers = new ArrayList<>();
    private final BackDispatcher backDispatcher = new BackDispatcher();
    private FragmentRegistry fragmentRegistry;

    /**
     * Launchers are numbered in registration order; that number is their request code.
     */
    public final PickerLauncher registerForResult(PickerContract contract, ResultCallback callback) {
        // Codes run 1, 2, 3 in registration order; androidx keys each launcher by a string and
        // draws its request code at random.
        PickerLauncher launcher = new PickerLauncher(this, contract, callback, launchers.size() + 1);
        launchers.add(launcher);
        return launcher;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (PickerLauncher launcher : launchers) {
            if (launcher.requestCode == requestCode) {
                launcher.callback.onActivityResult(launcher.contract.parseResult(resultCode, data));
            }
        }
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    public FragmentRegistry getFragmentRegistry() {
        if (fragmentRegistry == null) {
            fragmentRegistry = new FragmentRegistry(getFragmentManager());
        }
        return fragmentRegistry;
    }

    public BackDispatcher getBackDispatcher() {
        return backDispatcher;
    }

    @Override
    public void onBackPressed() {
        if (!backDispatcher.dispatch()) {
            super.onBackPressed();
        }
    }
}
