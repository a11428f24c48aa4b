package unnamed;

import android.graphics.Typeface;

/**
 * Holds either a typeface with result code 0, or a null typeface with the given code.
 */
public final class TypefaceResult {

    public final Typeface typeface;

    public final int resultCode;

    public TypefaceResult(int i) {
        this.typeface = null;
        this.resultCode = i;
    }

    public TypefaceResult(Typeface typeface) {
        this.typeface = typeface;
        this.resultCode = 0;
    }

}
