// Stand-in for the vendor push SDK (cn.asus.push), written from the app's calls.
package cn.asus.push;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAIDLInvoke extends IInterface {
    void call(DataBuffer dataBuffer) throws RemoteException;

    void call(DataBuffer dataBuffer, IAIDLCallback callback) throws RemoteException;
}
