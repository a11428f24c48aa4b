package unnamed;

import android.util.Log;

/**
 * Action 0 unbinds. Action 1 handles a service disconnect. Any other value unbinds and then
 * rebinds.
 */
public final class ServiceConnectionRunnable implements Runnable {

    public final byte action;
    public final ConnectionHolder holder;
    public ServiceConnectionRunnable(ConnectionHolder holder, byte action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void run() {
        byte action = this.action;
        ConnectionHolder holder = this.holder;
        switch (action) {
            case 0:
                holder.manager.unbind(true);
                return;
            case 1:
                ConnectionManager connectionHolder = holder.manager;
                // Listeners are notified only if a service was held. connected is cleared in every
                // case.
                if (connectionHolder.service != null) {
                    connectionHolder.clearService();
                    connectionHolder.service = null;
                    Log.i("ServiceConnMgrImpl", "notifyOnDisconnected in onServiceDisconnected()");
                    connectionHolder.notifyOnDisconnected();
                }
                connectionHolder.connected = false;
                return;
            default:
                connectionHolder = holder.manager;
                connectionHolder.unbind(true);
                // Rebinding stops once bindAttempts reaches 5.
                if (connectionHolder.bindAttempts >= 5) {
                    Log.w("ServiceConnMgrImpl", "Bind attempts exceeded, not rebinding.");
                    connectionHolder.onBindAttemptsExceeded();
                    return;
                }
                // Level 4 is Log.INFO.
                if (Log.isLoggable("ServiceConnMgrImpl", 4))
                    Log.i("ServiceConnMgrImpl", "Rebinding to service, attempt " + connectionHolder.bindAttempts);
                connectionHolder.bind(null);
                return;
        }
    }
}
