// Stand-in for a Kotlin collections internal (the shared empty set); an empty immutable Set.
package unnamed;

import java.util.Collections;
import java.util.Set;

public final class EmptySetHolder {
    public static final Set instance = Collections.emptySet();
}
