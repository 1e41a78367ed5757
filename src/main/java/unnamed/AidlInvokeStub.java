/*
 * Server side of the invoke binder: subclasses supply the two call methods, and onTransact unpacks
 * incoming parcels into them. asInterface returns the local object when the binder has one
 * registered under the descriptor. Otherwise it wraps the binder in AidlInvokeProxy, whose static
 * defaultImpl also backs getDefaultImpl.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.asus.push.DataBuffer;
import cn.asus.push.IAIDLCallback;
import cn.asus.push.IAIDLInvoke;

public abstract class AidlInvokeStub extends Binder implements IAIDLInvoke
{
    public static IAIDLInvoke getDefaultImpl() {
        return AidlInvokeProxy.defaultImpl;
    }

    public static IAIDLInvoke asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        final IInterface queryLocalInterface = binder.queryLocalInterface("cn.asus.push.IAIDLInvoke");
        if (queryLocalInterface != null && queryLocalInterface instanceof IAIDLInvoke) {
            return (IAIDLInvoke)queryLocalInterface;
        }
        return new AidlInvokeProxy(binder);
    }

    @Override
    public boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
        // This code is answered with the descriptor string alone; every other code goes to the
        // switch.
        if (n != 1598968902) {
            DataBuffer dataBuffer = null;
            switch (n) {
                default: {
                    return super.onTransact(n, parcel, parcel2, n2);
                }
                case 2: {
                    // enforceInterface checks the token the proxy wrote first; the flag and
                    // DataBuffer are then read in the order they were written.
                    parcel.enforceInterface("cn.asus.push.IAIDLInvoke");
                    if (parcel.readInt() != 0) {
                        dataBuffer = (DataBuffer)DataBuffer.CREATOR.createFromParcel(parcel);
                    }
                    // Code 2 writes nothing to the reply, matching the proxy, which passes none.
                    // An exception from call propagates out of onTransact.
                    this.call(dataBuffer, IAIDLCallback.Stub.asInterface(parcel.readStrongBinder()));
                    return true;
                }
                case 1: {
                    parcel.enforceInterface("cn.asus.push.IAIDLInvoke");
                    if (parcel.readInt() != 0) {
                        dataBuffer = (DataBuffer)DataBuffer.CREATOR.createFromParcel(parcel);
                    }
                    this.call(dataBuffer);
                    // This is the reply the proxy's readException consumes. It is reached only
                    // when call returned normally.
                    parcel2.writeNoException();
                    return true;
                }
            }
        }
        else {
            parcel2.writeString("cn.asus.push.IAIDLInvoke");
            return true;
        }
    }

}
