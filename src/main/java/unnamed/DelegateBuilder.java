/*
 * Concrete subclass of v01$a that only passes the parent on to its constructor.
 */
package unnamed;

import dramerex.v01$a;

public final class DelegateBuilder extends v01$a {
    public DelegateBuilder(dramerex.v01 parent) {
        super(parent);
    }
}
