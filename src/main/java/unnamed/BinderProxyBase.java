/*
 * Subclass methods build the request with obtainData, write their arguments, then hand the parcel
 * to sendTransaction or sendForReply. From then on sendForReply owns the request parcel and
 * recycles it on every path. On success the reply passes to the caller; on failure it is recycled
 * here.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calling side of a binder interface: every call starts with the interface token, and a failure
 * of the remote side is rethrown here as a RuntimeException.
 */
public class BinderProxyBase implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public BinderProxyBase(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** A fresh parcel holding the interface token; the call's arguments follow. */
    public Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends a call whose answer carries nothing but the exception header. */
    public void sendTransaction(int code, Parcel data) {
        sendForReply(code, data).recycle();
    }

    /**
     * Sends a call and returns the reply, positioned after its exception header; the caller reads
     * the result and recycles it. data is recycled here.
     */
    public Parcel sendForReply(int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        try {
            // Flag 0 makes the call wait for the reply, so readException can see the remote
            // outcome.
            remote.transact(code, data, reply, 0);
            // Throws if the remote side wrote an exception, and the RuntimeException branch then
            // recycles the reply and passes it on.
            reply.readException();
            return reply;
        } catch (RemoteException e) {
            reply.recycle();
            throw e.rethrowAsRuntimeException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
