/*
 * Requests the device status from the connected camera on a background thread and reports only
 * success or failure to a DeniedListener; the content of the response is not passed on. A missing
 * connection or connector gives null, reported as "-10002". A non-null response succeeds only when
 * its status equals Result_OK, and otherwise its errorCode is passed.
 */
package com.qihoo.dr.task;

import android.os.AsyncTask;

import com.qihoo.dr.CameraServiceManager;
import com.qihoo.dr.connector.camera511.DrSdk;
import com.qihoo.dr.pojo.ResponseBase;
import com.qihoo.dr.pojo.Result;
import com.qihoo.dr.task.listener.DeniedListener;

public final class GetDeniedListTask extends AsyncTask {

    private DeniedListener listener;

    public GetDeniedListTask(DeniedListener listener) {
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
        return cameraManager.connector.getDeviceStatus();
    }

    protected final void onPostExecute(Object backgroundResult) {
        ResponseBase result = (ResponseBase) backgroundResult;
        super.onPostExecute(result);
        if (listener != null){
            if (result != null && result.getResultStatus().equals(Result.Result_OK)) {
                listener.onSuccess();
            } else {
                if (result == null) {
                    listener.onError("-10002");
                } else {
                    listener.onError(result.errorCode);
                }
            }
        }
    }
}
