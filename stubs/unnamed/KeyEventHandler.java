// Stand-in for a library key-event dispatch callback; plain type.
package unnamed;

import android.view.KeyEvent;

public interface KeyEventHandler {
    boolean dispatchKey(KeyEvent event);
}
