package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The media field saves nothing as it is typed: the try item reads the field itself.
 */
public final class MediaInputWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
