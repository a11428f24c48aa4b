// Stand-in for androidx's AlertController.AlertParams: what the dialog shows.
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Holds only a title, a message, items and two buttons; AlertParams holds many more.
 */
public final class DialogParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemListener;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;

    public DialogParams(Context context) {
        this.context = context;
    }
}
