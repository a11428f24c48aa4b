package unnamed;

import android.content.DialogInterface;

/**
 * A dialog's yes button: runs the action it was given.
 */
public final class ConfirmListener implements DialogInterface.OnClickListener {
    public final Runnable action;

    public ConfirmListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        action.run();
    }
}
