package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Puts the level chosen in the list dialog into the level field, whose watcher then saves it.
 */
public final class LevelChoiceListener implements DialogInterface.OnClickListener {
    public final EditText editText;
    public final String[] levels;

    public LevelChoiceListener(EditText editText, String[] levels) {
        this.editText = editText;
        this.levels = levels;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editText.setText(levels[which]);
    }
}
