// Stand-in for androidx's ActivityResultContracts.StartActivityForResult: the intent goes out as
// given and the result comes back as its code and data.
package unnamed;

import android.content.Intent;

public final class PickerContract {
    public final byte type;

    public PickerContract(byte type) {
        this.type = type;
    }

    public ActivityResult parseResult(int resultCode, Intent data) {
        return new ActivityResult(resultCode, data);
    }
}
