/*
 * Exposes the delegate held by DelegatingBase, and makes clone return copy() instead of doing
 * Object's field copy.
 */
package unnamed;

public final class CloneableWrapper extends DelegatingBase implements DelegateHolder {

    @Override
    public final Delegate getDelegate() {
        return delegate;
    }

    @Override
    public final Object clone() {
        return copy();
    }

    public CloneableWrapper(Delegate delegate) {
        super(delegate);
    }
}
