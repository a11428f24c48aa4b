/*
 * Wraps a remote IBinder and sends Parcel transactions to it under a fixed interface descriptor. A
 * caller gets a request parcel from obtainRequestParcel, which already holds the descriptor token,
 * writes its arguments into it, then passes it with a method code to one of the transact methods.
 * Every transact method recycles the request parcel. The read variants check the reply for a
 * remote exception and return it to the caller, transactVoid recycles the reply itself, and
 * transactOneWay sends no reply parcel at all.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderProxy implements IInterface {
    /**
     * Stored but not consulted by asBinder, which returns the remote binder for every value.
     */
    public final byte type;
    public final IBinder remote;
    /**
     * Interface token that obtainRequestParcel writes at the head of every request parcel.
     */
    public final String descriptor;

    public BinderProxy(IBinder remote, String descriptor, byte type) {
        this.type = type;
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        switch (type) {
            default:
                return this.remote;
            case 1:
                return this.remote;
            case 2:
                return this.remote;
            case 3:
                return this.remote;
        }
    }

    /**
     * The caller owns the returned reply and must recycle it. The data parcel is always recycled.
     * On a RuntimeException, including one raised by readException, or a RemoteException, the
     * reply is recycled before rethrowing.
     */
    public final Parcel transactAndRead(Parcel data, int method) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(method, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    /**
     * Returns a fresh parcel that already holds the descriptor token. Hand it to exactly one
     * transact method, which recycles it.
     */
    public final Parcel obtainRequestParcel() {
        switch (type) {
            case 2: {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(descriptor);
                return data;
            }
            default: {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(descriptor);
                return data;
            }
        }
    }

    /**
     * Same contract as transactAndRead: the data parcel is recycled whatever happens, and the
     * returned reply belongs to the caller, who must recycle it.
     */
    public final Parcel transactAndReadReply(Parcel data, int method) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(method, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    /**
     * Same contract again: the data is recycled in every case, and the reply is recycled here only
     * when the call or readException throws.
     */
    public final Parcel transactAndReadResult(Parcel data, int method) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(method, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }


    // One-way call: no reply is read
    public final void transactOneWay(Parcel data, int method) {
        try {
            try {
                // A one-way call passes no reply parcel. A RemoteException is rethrown without
                // being declared.
                this.remote.transact(method, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * For calls with no return value. readException still turns a remote failure into a thrown
     * exception, and both parcels are recycled in the finally block, so nothing is left for the
     * caller to free.
     */
    public final void transactVoid(Parcel data, int method) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(method, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at run time, which lets a RemoteException leave
        // transactOneWay even though that method declares no throws.
        throw (T) thrown;
    }
}
