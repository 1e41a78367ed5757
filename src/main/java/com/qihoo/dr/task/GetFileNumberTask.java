/*
 * Reads a CameraFileInfo from the connected camera on a background thread and delivers it to a
 * GetFileNumberTaskListener.
 */
package com.qihoo.dr.task;

import android.os.AsyncTask;

import com.qihoo.dr.connector.camera511.DrSdk;
import com.qihoo.dr.pojo.CameraFileInfo;
import com.qihoo.dr.task.listener.GetFileNumberTaskListener;

public final class GetFileNumberTask extends AsyncTask {

    public GetFileNumberTaskListener listener;

    private static CameraFileInfo getFileNumber() {
        if (!DrSdk.getCameraService().isConnected()) {
            return null;
        }
        CameraFileInfo cameraFileInfo = null;
        // Any exception from the connector is dropped and null is returned. Because onPostExecute
        // passes every result to onSuccess, the listener receives null both when disconnected and
        // when the call throws.
        try{
            cameraFileInfo = DrSdk.getCameraService().connector.getCameraService();

        }catch (Exception e){

        }
        return cameraFileInfo;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return getFileNumber();
    }

    @Override
    protected void onPostExecute(Object result) {
        CameraFileInfo response = (CameraFileInfo) result;
        super.onPostExecute(response);
        if (listener != null) {
            listener.onSuccess(response);
        }
    }
}
