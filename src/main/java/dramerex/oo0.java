/*
 * Checks metadata against the current architecture and logs an event through the held logger for
 * each failure. b answers whether metadata is usable for initialization and is true only when it
 * is present and matching. a answers whether an update is needed and is true when metadata is
 * missing, mismatched or within the expiry window of now.
 */
package dramerex;

import unnamed.ArchitectureProvider;
import unnamed.Clock;
import unnamed.MetadataValidator;

public final class oo0 implements MetadataValidator {
    public final ArchitectureProvider a;
    public final long d;
    public final Clock c;
    public final oy3 b;

    public oo0(ArchitectureProvider architectureProvider, oy3 eventLogger, Clock clock, long expiryWindowMillis) {
        this.a = architectureProvider;
        this.b = eventLogger;
        this.c = clock;
        this.d = expiryWindowMillis;
    }

    @Override
    public final boolean b(zx2 metadata) {
        oy3 logger = this.b;
        // A null value and one equal to zx2.x() are both treated as missing.
        if (metadata != null && !metadata.equals(zx2.x())) {
            if (metadata.w() != this.a.get()) {
                logger.b(ir0.EVENT_ID_DG_VALIDATOR_INIT_METADATA_ARCH_MISMATCH);
                return false;
            }
            return true;
        }
        logger.b(ir0.EVENT_ID_DG_VALIDATOR_INIT_METADATA_NOT_FOUND);
        return false;
    }

    @Override
    public final boolean a(zx2 metadata) {
        oy3 logger = this.b;
        if (metadata != null && !metadata.equals(zx2.x())) {
            if (metadata.w() != this.a.get()) {
                logger.b(ir0.EVENT_ID_DG_VALIDATOR_UPDATE_METADATA_ARCH_MISMATCH);
                return true;
            }
            // Expiry is converted from seconds to milliseconds.
            long expiry = metadata.y().x() * 1000L;
            // The clock is only null-checked; the current time comes from
            // System.currentTimeMillis.
            this.c.getClass();
            // For example, an expiry of 1,000,000 ms, a current time of 996,000 ms and a window of
            // 5000 give 4000, which counts as almost expired; an expiry already passed gives a
            // negative difference and also counts.
            boolean almostExpired = expiry - System.currentTimeMillis() <= this.d;
            if (almostExpired) {
                logger.b(ir0.EVENT_ID_DG_VALIDATOR_UPDATE_PROGRAM_ALMOST_EXPIRED);
            }
            return almostExpired;
        }
        logger.b(ir0.EVENT_ID_DG_VALIDATOR_UPDATE_METADATA_NOT_FOUND);
        return true;
    }
}
