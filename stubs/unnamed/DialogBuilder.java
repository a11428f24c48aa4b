// Stand-in for androidx's AlertDialog.Builder, over the framework's own android.app.AlertDialog.
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

public final class DialogBuilder {
    public final DialogParams params;

    public DialogBuilder(Context context) {
        this.params = new DialogParams(context);
    }

    /**
     * Returns the framework's android.app.AlertDialog, unlike androidx, whose create() returns an
     * androidx.appcompat AlertDialog.
     */
    public AlertDialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(params.context)
                .setTitle(params.title)
                .setMessage(params.message);
        if (params.items != null) {
            builder.setItems(params.items, params.itemListener);
        }
        if (params.positiveText != null) {
            builder.setPositiveButton(params.positiveText, params.positiveListener);
        }
        if (params.negativeText != null) {
            builder.setNegativeButton(params.negativeText, params.negativeListener);
        }
        return builder.create();
    }
}
