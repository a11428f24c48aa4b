/*
 * Runs one connection-management step on the holder's manager, picked by the action byte fixed at
 * construction: 0 unbinds, 1 handles a lost service, and any other value unbinds and then rebinds
 * unless bindAttempts has reached 5.
 */
package unnamed;

import android.util.Log;

public final class ServiceConnectionRunnable implements Runnable {

    public final byte action;
    public final ConnectionHolder holder;
    public ServiceConnectionRunnable(ConnectionHolder holder, byte action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                holder.manager.unbind(true);
                return;
            case 1:
                ConnectionManager manager = holder.manager;
                // Cleanup and the disconnect callback run only while a service is held, and
                // service is set to null here, so a repeated disconnect doesn't notify twice;
                // connected is cleared either way.
                if (manager.service != null) {
                    manager.clearService();
                    manager.service = null;
                    Log.i("ServiceConnMgrImpl", "notifyOnDisconnected in onServiceDisconnected()");
                    manager.notifyOnDisconnected();
                }
                manager.connected = false;
                return;
            default:
                manager = holder.manager;
                manager.unbind(true);
                // bindAttempts is only read here; at 5 or more the manager is told through
                // onBindAttemptsExceeded and no bind is made.
                if (manager.bindAttempts >= 5) {
                    Log.w("ServiceConnMgrImpl", "Bind attempts exceeded, not rebinding.");
                    manager.onBindAttemptsExceeded();
                    return;
                }
                if (Log.isLoggable("ServiceConnMgrImpl", Log.INFO))
                    Log.i("ServiceConnMgrImpl", "Rebinding to service, attempt " + manager.bindAttempts);
                manager.bind(null);
                return;
        }
    }
}
