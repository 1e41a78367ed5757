/*
 * Client side of the invoke binder; AidlInvokeStub.asInterface returns this proxy when the binder
 * is not local. Both calls write the interface token and a presence flag (1 then the DataBuffer, 0
 * for null) in the order the stub reads them. `call(DataBuffer)` uses code 1 and waits for a
 * reply. `call(DataBuffer, callback)` uses code 2 and also sends the callback's binder. The public
 * static `defaultImpl` here is what AidlInvokeStub.getDefaultImpl returns for both fallbacks.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import cn.asus.push.DataBuffer;
import cn.asus.push.IAIDLCallback;
import cn.asus.push.IAIDLInvoke;

final class AidlInvokeProxy implements IAIDLInvoke
{
    public static IAIDLInvoke defaultImpl;
    private IBinder remote;

    AidlInvokeProxy(final IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final void call(final DataBuffer dataBuffer) throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        final Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("cn.asus.push.IAIDLInvoke");
            if (dataBuffer != null) {
                obtain.writeInt(1);
                dataBuffer.writeToParcel(obtain, 0);
            }
            else {
                obtain.writeInt(0);
            }
            // When transact fails and a default implementation exists, the call is replayed
            // locally. Otherwise readException rethrows any exception the stub wrote into the
            // reply.
            if (!this.remote.transact(1, obtain, obtain2, 0) && AidlInvokeStub.getDefaultImpl() != null) {
                AidlInvokeStub.getDefaultImpl().call(dataBuffer);
            }
            else {
                obtain2.readException();
            }
        }
        finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public final void call(final DataBuffer dataBuffer, final IAIDLCallback callbackInterface) throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("cn.asus.push.IAIDLInvoke");
            if (dataBuffer != null) {
                obtain.writeInt(1);
                dataBuffer.writeToParcel(obtain, 0);
            }
            else {
                obtain.writeInt(0);
            }
            IBinder binder;
            // A null callback is sent as a null binder rather than failing.
            if (callbackInterface != null) {
                binder = callbackInterface.asBinder();
            }
            else {
                binder = null;
            }
            obtain.writeStrongBinder(binder);
            // No reply parcel is passed and no readException follows, so exceptions thrown by the
            // stub's call never reach this caller.
            if (!this.remote.transact(2, obtain, null, 1) && AidlInvokeStub.getDefaultImpl() != null) {
                AidlInvokeStub.getDefaultImpl().call(dataBuffer, callbackInterface);
            }
        }
        finally {
            obtain.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

}
