/*
 * Wraps a MediationAdError, passing 13 to its superclass constructor, and delegates equality, hash
 * code and string form to the wrapped error.
 */
package dramerex;

import unnamed.MediationAdError;

public final class InternalMediationAdError extends i11 {
    public final MediationAdError mediationAdError;

    public InternalMediationAdError(MediationAdError mediationAdError) {
        super(13);
        this.mediationAdError = mediationAdError;
    }

    @Override
    public final boolean equals(Object other) {
        // A null wrapped error makes equals and hashCode throw, since both call methods on it.
        return this == other || ((other instanceof InternalMediationAdError) && this.mediationAdError.equals(((InternalMediationAdError) other).mediationAdError));
    }

    @Override
    public final int hashCode() {
        return this.mediationAdError.hashCode();
    }

    @Override
    public final String toString() {
        return "InternalMediationAdError(mediationAdError=" + this.mediationAdError + ")";
    }
}
