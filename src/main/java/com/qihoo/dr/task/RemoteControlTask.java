/*
 * Sends one RemoteControlAction to the camera service on a background thread and reports success
 * or an error code to a RemoteControlListener. The action is the first execute argument, so at
 * least one must be given; any further arguments are ignored.
 */
package com.qihoo.dr.task;

import android.os.AsyncTask;

import com.qihoo.dr.connector.camera511.DrSdk;
import com.qihoo.dr.pojo.RemoteControlAction;
import com.qihoo.dr.pojo.RemoteControlResponse;
import com.qihoo.dr.pojo.Result;
import com.qihoo.dr.task.listener.RemoteControlListener;

public final class RemoteControlTask extends AsyncTask {

    public RemoteControlListener listener;

    private static RemoteControlResponse sendRemoteControl(RemoteControlAction... params) {
        if (!DrSdk.isConnect()) {
            return null;
        }
        if (DrSdk.getCameraService() == null) {
            return null;
        }
        // Only SD_UNLOAD is limited by model: on any model other than "CHJD1" it fails with
        // "-10000" after a 500 ms pause. Every other action goes straight to sendRemoteAction.
        if (params[0] == RemoteControlAction.SD_UNLOAD) {
            if (!"CHJD1".equals(DrSdk.getCameraService().camera.getModel())) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                RemoteControlResponse mResponse = new RemoteControlResponse();
                mResponse.setResultStatus(Result.Result_Fail);
                mResponse.errorCode = "-10000";
                return mResponse;
            }
        }

        return DrSdk.getCameraService().sendRemoteAction(params[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendRemoteControl((RemoteControlAction[]) params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        RemoteControlResponse response = (RemoteControlResponse) result;
        super.onPostExecute(response);
        if (listener != null) {
            if (response == null) {
                listener.onError("-10002");
            } else if (Result.Result_OK.equals(response.getResultStatus())) {
                listener.onSuccess();
            } else {
                listener.onError(response.errorCode);
            }

        }
    }

}
