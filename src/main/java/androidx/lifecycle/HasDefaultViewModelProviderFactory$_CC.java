/*
 * Supplies a static default for the creation extras of a HasDefaultViewModelProviderFactory and
 * ignores the factory passed in.
 */
package androidx.lifecycle;

import androidx.lifecycle.viewmodel.CreationExtras;

import com.android.tools.r8.annotations.SynthesizedClassV2;

@SynthesizedClassV2(kind = 7, versionHash = "15f1483824cf4085ddca5a8529d873fc59a8ced2cbce67fb2b3dd9033ea03442")
public final class HasDefaultViewModelProviderFactory$_CC {
    public static CreationExtras $default$getDefaultViewModelCreationExtras(HasDefaultViewModelProviderFactory factory) {
        // Returns the shared empty instance rather than building a new object, so every call
        // yields the same value.
        return CreationExtras.Empty.INSTANCE;
    }
}
