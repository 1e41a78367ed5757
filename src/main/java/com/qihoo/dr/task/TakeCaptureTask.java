/*
 * Asks the connected camera to download a file on a background thread and reports success or an
 * error code to a TakeCaptureListener. The first two execute arguments are strings, passed in
 * order as the first and second arguments of downloadFile. When the second is "video", only a
 * camera whose model is "CHJD1" is asked, and any other model fails with "-10000" after a 500 ms
 * pause.
 */
package com.qihoo.dr.task;

import android.os.AsyncTask;

import com.qihoo.dr.connector.Cancellable;
import com.qihoo.dr.connector.camera511.DrSdk;
import com.qihoo.dr.pojo.ResponseBase;
import com.qihoo.dr.pojo.Result;
import com.qihoo.dr.task.listener.TakeCaptureListener;
import com.qihoo.dr.utils.DRLog;

public final class TakeCaptureTask extends AsyncTask {

    public TakeCaptureListener listener;

    private ResponseBase takePhoto(String... params) {
        if (!DrSdk.isConnect()) {
            return null;
        }

        if (params[1].equals("video")) {
            if (!"CHJD1".equals(DrSdk.getCameraService().camera.getModel())) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ResponseBase mResponse = new ResponseBase();
                mResponse.setResultStatus(Result.Result_Fail);
                mResponse.errorCode = "-10000";
                return mResponse;
            }
        }

        try {

            DrSdk.getCameraService();
            // The Cancellable lets the connector check whether cancel has been called on this task
            // while the download runs.
            return DrSdk.getCameraService().connector.downloadFile(params[0], params[1], new Cancellable() {
                @Override
                public boolean isCancelled() {
                    return TakeCaptureTask.this.isCancelled();
                }
            });
        } catch (Throwable th) {
            DRLog.e("TaskPhotoTask", "TaskPhotoTask", th);
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return takePhoto((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        ResponseBase response = (ResponseBase) result;
        if (listener != null) {
            if (response != null && Result.Result_OK == response.getResultStatus()) {
                listener.onSuccess();
            } else {
                listener.onError(response == null ? "-10002" : response.errorCode);
            }
        }
    }

}
