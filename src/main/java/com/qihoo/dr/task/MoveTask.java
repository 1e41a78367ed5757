/*
 * Sends a list of file names to the connected camera through connector.getFileInfos on a
 * background thread and reports success or an error code to a MoveListener. Only a camera whose
 * model is "CHJD1" is asked. Any other model gets a failed response with code "-10000" after a 500
 * ms pause, so that result arrives no sooner than the pause.
 */
package com.qihoo.dr.task;

import android.os.AsyncTask;

import com.qihoo.dr.CameraServiceManager;
import com.qihoo.dr.connector.camera511.DrSdk;
import com.qihoo.dr.pojo.ResponseBase;
import com.qihoo.dr.pojo.Result;
import com.qihoo.dr.pojo.SignInfo;
import com.qihoo.dr.task.listener.MoveListener;

import java.util.List;

public final class MoveTask extends AsyncTask {

    private List<String> fileList;
    private MoveListener listener;

    public MoveTask(List<String> fileList, MoveListener moveListener) {
        this.fileList = fileList;
        this.listener = moveListener;
    }

    private ResponseBase moveFiles() {
        if (!DrSdk.isConnect()) {
            return null;
        }
        if (!"CHJD1".equals(DrSdk.getCameraService().camera.getModel())) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A SignInfo serves as the failure response here; onPostExecute reads only its status
            // and errorCode through ResponseBase.
            SignInfo result = new SignInfo();
            result.setResultStatus(Result.Result_Fail);
            result.errorCode = "-10000";
            return result;
        }
        CameraServiceManager cameraManager = DrSdk.getCameraService();
        if (cameraManager.connector == null) {
            return null;
        }
        return cameraManager.connector.getFileInfos(fileList);
    }

    protected final Object doInBackground(Object[] params) {
        return moveFiles();
    }

    protected final void onPostExecute(Object backgroundResult) {
        ResponseBase response = (ResponseBase) backgroundResult;
        super.onPostExecute(response);
        if (listener != null) {
            // Null, from no connection or no connector, is reported as "-10002"; a non-OK response
            // passes its errorCode.
            if (response != null && response.getResultStatus().equals(Result.Result_OK)) {
                listener.onSuccess();
            } else {
                if (response == null) {
                    listener.onError("-10002");
                } else {
                    listener.onError(response.errorCode);
                }
            }
        }
    }

}
