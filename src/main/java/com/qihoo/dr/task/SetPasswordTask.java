/*
 * Sends a new password to the connected camera on a background thread and, when the camera accepts
 * it, records it locally before telling the SetPasswordListener. The password given at
 * construction is used both for the request through connector.getFileInfo and for the values
 * stored after success.
 */
package com.qihoo.dr.task;

import android.os.AsyncTask;

import com.qihoo.dr.connector.CameraConnector;
import com.qihoo.dr.connector.camera511.DrSdk;
import com.qihoo.dr.pojo.ResponseBase;
import com.qihoo.dr.pojo.Result;
import com.qihoo.dr.task.listener.SetPasswordListener;

public final class SetPasswordTask extends AsyncTask {

    private String password;
    private SetPasswordListener listener;

    public SetPasswordTask(String password, SetPasswordListener listener) {
        this.password = password;
        this.listener = listener;
    }

    protected final Object doInBackground(Object[] params) {
           return DoInbackground(params);
    }

    private Object DoInbackground(Object[] params) {
        if(!DrSdk.isConnect()){
            return null;
        }
        if(DrSdk.getCameraService()==null){
            return null;
        }
        if(DrSdk.getCameraService().connector==null){
            return null;
        }
        CameraConnector connector=DrSdk.getCameraService().connector;
        DrSdk.getCameraService().camera.getCameraName();
        return connector.getFileInfo(password);
    }

    protected final void onPostExecute(Object backgroundResult) {
        ResponseBase result = (ResponseBase) backgroundResult;
        super.onPostExecute(result);
        if (listener != null) {
            boolean flag = false;
            if (result != null && result.getResultStatus() == Result.Result_OK) {
                flag = true;
            }

            // On success the password is set on the camera object first, then saveCloudCamera
            // stores it with the camera's id and name, and only after that is onSuccess called.
            if (flag) {
                DrSdk.getCameraService().camera.setCameraPassword(password);
                DrSdk.getCameraService().saveCloudCamera(DrSdk.getCameraService().camera.getCameraID(), DrSdk.getCameraService().camera.getCameraName(), password);
                listener.onSuccess();
            } else {
                if (result != null) {
                    // This path passes errorMessage rather than errorCode; a null result still
                    // sends "-10002".
                    listener.onError(result.errorMessage);
                } else {
                    listener.onError("-10002");
                }
            }
        }
    }
}
