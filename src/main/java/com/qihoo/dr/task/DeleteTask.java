/*
 * Runs a batch command for a list of file names against the connected camera on a background
 * thread, then reports the outcome on the UI thread through a DeleteListener. The background step
 * returns null when the SDK is not connected or the camera service has no connector, and otherwise
 * returns the connector's response.
 */
package com.qihoo.dr.task;

import android.os.AsyncTask;

import com.qihoo.dr.CameraServiceManager;
import com.qihoo.dr.connector.camera511.DrSdk;
import com.qihoo.dr.pojo.ResponseBase;
import com.qihoo.dr.pojo.Result;
import com.qihoo.dr.task.listener.DeleteListener;

import java.util.List;

public final class DeleteTask extends AsyncTask {

    private List<String> fileList;
    private DeleteListener listener;

    public DeleteTask(List<String> fileList, DeleteListener listener) {
        this.fileList = fileList;
        this.listener = listener;
    }

    protected final Object doInBackground(Object[] params) {
        return DoInBackground(params);
    }
    private Object DoInBackground(Object[] params) {
        if(!DrSdk.isConnect()){
            return null;
        }
        CameraServiceManager cameraManager = DrSdk.getCameraService();
        if (cameraManager.connector == null) {
            return null;
        }
        return cameraManager.connector.sendBatchCommand(fileList);
    }

    protected final void onPostExecute(Object backgroundResult) {
        ResponseBase result = (ResponseBase) backgroundResult;
        super.onPostExecute(result);
        if (listener != null){
            // Only a non-null response whose status equals Result_OK counts as success. A null
            // result, from no connection or no connector, is reported with the fixed code
            // "-10002", and any other response passes its own errorCode.
            if (result != null && result.getResultStatus().equals(Result.Result_OK)){
                listener.onSuccess();
            } else {
                if( result == null) {
                    listener.onError("-10002");
                } else {
                    listener.onError(result.errorCode);
                }
            }
        }
    }
}
