/*
 * Client side of a callback binder. `call` writes the interface token, then a presence flag (1
 * followed by the DataBuffer, 0 for null), and sends transaction code 1 to the wrapped IBinder.
 * `asBinder` returns that same IBinder so the proxy can itself be written into other parcels.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import cn.asus.push.DataBuffer;
import cn.asus.push.IAIDLCallback;

final class AidlCallbackProxy implements IAIDLCallback
{
    public static IAIDLCallback defaultImpl;
    private IBinder remote;

    AidlCallbackProxy(final IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void call(final DataBuffer dataBuffer) throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("cn.asus.push.IAIDLCallback");
            if (dataBuffer != null) {
                obtain.writeInt(1);
                dataBuffer.writeToParcel(obtain, 0);
            }
            else {
                obtain.writeInt(0);
            }
            // No reply parcel is passed, so nothing comes back to the caller. The registered
            // default implementation runs only when transact returns false and one exists.
            if (!this.remote.transact(1, obtain, null, 1) && IAIDLCallback.Stub.getDefaultImpl() != null) {
                IAIDLCallback.Stub.getDefaultImpl().call(dataBuffer);
            }
        }
        finally {
            obtain.recycle();
        }
    }

}
