/*
 * Concrete BinderProxy that adds nothing; every transaction method is inherited.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteBinderProxy extends BinderProxy {
    public RemoteBinderProxy(IBinder remote, String descriptor, byte type) {
        super(remote, descriptor, type);
    }
}
