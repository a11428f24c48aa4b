/*
 * Read-only set of the keys of a CompactMap, backed by a KeyList. Iteration, list view and array
 * copies go through the list, while contains asks the map and size reads the map's count.
 */
package unnamed;

import java.util.Iterator;

public final class KeySet extends ImmutableSetBase {
    public final transient CompactMap map;
    public final transient KeyList keys;

    public KeySet(CompactMap map, KeyList keys) {
        this.map = map;
        this.keys = keys;
    }

    @Override
    public final ImmutableListBase asList() {
        return this.keys;
    }

    @Override
    public final int copyIntoArray(Object[] array) {
        return this.keys.copyIntoArray(array);
    }

    @Override
    public final boolean contains(Object key) {
        // A key counts as present only when the map returns a non-null value for it.
        return this.map.get(key) != null;
    }

    @Override
    public final boolean isPartialView() {
        // Returns true, since the set is a view over the map's keys rather than the owner of its
        // elements.
        return true;
    }

    @Override
    public final ReadOnlyIterator readOnlyIterator() {
        return this.keys.listIterator(0);
    }

    @Override
    public final Iterator iterator() {
        return this.keys.listIterator(0);
    }

    @Override
    public final int size() {
        return this.map.count;
    }
}
