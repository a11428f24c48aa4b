/*
 * Shared static holders: a per-thread value slot, a weak-keyed map and a lock object.
 */
package unnamed;

import java.util.WeakHashMap;

public abstract class Caches {
    public static final ThreadLocal localValue = new ThreadLocal<>();
    public static final WeakHashMap cache = new WeakHashMap<>(0);


    public static final Object lock = new Object();

}
