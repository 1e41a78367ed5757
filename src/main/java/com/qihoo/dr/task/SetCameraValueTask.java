/*
 * Writes one value under the key given at construction to the connected camera and reports the
 * outcome to a SetCameraValueListener.
 */
package com.qihoo.dr.task;

import android.os.AsyncTask;

import com.qihoo.dr.connector.camera511.DrSdk;
import com.qihoo.dr.pojo.ResponseBase;
import com.qihoo.dr.pojo.Result;
import com.qihoo.dr.task.listener.SetCameraValueListener;

public final class SetCameraValueTask extends AsyncTask {

    public SetCameraValueListener listener;

    private String key;

    public SetCameraValueTask(String key) {
        this.key = key;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        if (!DrSdk.isConnect()) {
            return null;
        }
        if (DrSdk.getCameraService() == null) {
            return null;
        }
        if (DrSdk.getCameraService().connector == null) {
            return null;
        }
        // The runtime type of the first execute argument picks the call. A String goes to
        // getFileDetail(key, text) and a Boolean to getFileAttributes(key, flag); any other type
        // returns null, which is reported as "-10002".
        if(params[0] instanceof String)
        {
            return DrSdk.getCameraService().connector.getFileDetail(key, (String)params[0]);
        }
        else if (params[0] instanceof Boolean)
        {
            return DrSdk.getCameraService().connector.getFileAttributes(key, ((Boolean)params[0]).booleanValue());
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        ResponseBase response = (ResponseBase) result;
        super.onPostExecute(response);
        if (listener != null) {
            if (response == null) {
                listener.onError("-10002");
            } else if (response.getResultStatus() == null || response.getResultStatus().equals(Result.Result_Fail)) {
                listener.onError(response.errorCode);
            } else {
                listener.onSuccess();
            }
        }
    }
}
