// Stand-in for the vendor push SDK (cn.asus.push), written from the app's calls.
package cn.asus.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAIDLCallback extends IInterface {
    void call(DataBuffer dataBuffer) throws RemoteException;

    /**
     * Unlike a Stub that AIDL generates, this one has no constructor calling attachInterface and
     * no onTransact, so asInterface on a local Stub returns a Proxy and transactions never reach
     * call.
     */
    abstract class Stub extends Binder implements IAIDLCallback {
        private static final String DESCRIPTOR = "cn.asus.push.IAIDLCallback";
        private static IAIDLCallback defaultImpl;

        public static IAIDLCallback asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAIDLCallback) return (IAIDLCallback) local;
            return new Proxy(binder);
        }

        /** The fallback used when a transaction cannot be delivered; none is set here. */
        public static IAIDLCallback getDefaultImpl() {
            return defaultImpl;
        }

        private static final class Proxy implements IAIDLCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void call(DataBuffer dataBuffer) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (dataBuffer != null) {
                        data.writeInt(1);
                        dataBuffer.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!remote.transact(1, data, null, IBinder.FLAG_ONEWAY) && defaultImpl != null) {
                        defaultImpl.call(dataBuffer);
                    }
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
