/*
 * Queries the connected camera on a background thread and passes the returned sign, IMEI and
 * timestamp to a GetBindKeyListener, or an error code. Only a camera whose model is "Y190" is
 * queried; any other model gets a failure with code "-10000" after a 500 ms pause. A missing
 * connection, service or connector gives null, which is reported as "-10002". The listener is a
 * public field; if it is still null when the task finishes, nothing is reported.
 */
package com.qihoo.dr.task;

import android.os.AsyncTask;

import com.qihoo.dr.CameraServiceManager;
import com.qihoo.dr.connector.camera511.DrSdk;
import com.qihoo.dr.pojo.Result;
import com.qihoo.dr.pojo.SignInfo;
import com.qihoo.dr.task.listener.GetBindKeyListener;

public final class GetBindKeyTask extends AsyncTask {

    public GetBindKeyListener listener;

    /**
     * 获取绑定Token
     */
    private static SignInfo getBindKey() {
        if (!DrSdk.isConnect()) {
            return null;
        }

        if (DrSdk.getCameraService() == null) {
            return null;
        }
        if (DrSdk.getCameraService().connector == null) {
            return null;
        }
        if (!"Y190".equals(DrSdk.getCameraService().camera.getModel())) {
            try {
                // An interruption of the pause is only logged, and the failure response is still
                // returned.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            SignInfo result = new SignInfo();
            result.setResultStatus(Result.Result_Fail);
            result.errorCode = "-10000";
            return result;
        }
        CameraServiceManager cameraManager = DrSdk.getCameraService();
        if (cameraManager.connector == null) {
            return null;
        }
        return cameraManager.connector.getNetworkState();

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return getBindKey();
    }

    @Override
    protected void onPostExecute(Object result) {
        SignInfo response = (SignInfo) result;
        if (listener != null) {
            if (response != null && Result.Result_OK == response.getResultStatus()) {
                listener.onSuccess(response.sign, response.imei, response.timestamp);
            } else {
                listener.onError(response == null ? "-10002" : response.errorCode);
            }
        }
    }

}
