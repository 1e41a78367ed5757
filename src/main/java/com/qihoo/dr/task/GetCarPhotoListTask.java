/*
 * Fetches one page of photos from the connected camera, starting at a given id and limited to
 * maxCount entries, and passes the total and the list to a GetCarMediaListListener. The request is
 * connector.getDeviceInfo(startId, maxCount), made on a background thread. A null from a missing
 * connection, service manager or connector is reported as "-10002".
 */
package com.qihoo.dr.task;

import android.os.AsyncTask;

import com.qihoo.dr.CameraServiceManager;
import com.qihoo.dr.connector.CameraConnector;
import com.qihoo.dr.connector.camera511.DrSdk;
import com.qihoo.dr.pojo.PhotoInfo;
import com.qihoo.dr.pojo.Result;
import com.qihoo.dr.task.listener.GetCarMediaListListener;
import com.qihoo.dr.utils.DRLog;

import java.util.ArrayList;

public final class GetCarPhotoListTask extends AsyncTask {

    public GetCarMediaListListener listener;

    private boolean isDone;
    private int startIndex;
    private int maxCount;
    private String startId;

    public GetCarPhotoListTask(String id, int maxCount) {
        this.startId = id;
        this.startIndex = 1;
        this.isDone = false;
        this.maxCount = maxCount;
    }

    protected final Object doInBackground(Object[] params) {
       return DoInBackground(params);
    }

    private Object DoInBackground(Object[] params) {
        if(!DrSdk.isConnect()){
            return null;
        }
        CameraServiceManager manager = DrSdk.getCameraService();
        if (manager == null) {
            return null;
        }
        CameraConnector connector = manager.connector;
        if (connector == null) {
            return null;
        }
        DRLog.d("GetCarPhotoListTask", "GetCarPhotoListTask doInBackground startIndex:" + this.startIndex + ",startID:" + this.startId
                + " mMaxCount = " + this.maxCount);
        return connector.getDeviceInfo(startId, maxCount);
    }

    protected final void onPostExecute(Object backgroundResult) {
        PhotoInfo result = (PhotoInfo) backgroundResult;
        if (listener != null) {
            if (result == null) {
                listener.onError("-10002");
            } else if (result.getResultStatus() == Result.Result_Fail) {
                listener.onError(result.errorCode);
            } else {
                // A null photoList is replaced by an empty list and the count by 0, so the
                // listener never receives null; for example, totalCount 40 with a null list is
                // reported as 0 with an empty list.
                listener.onPhotoSuccess(result.photoList == null ? 0 : result.totalCount,
                        result.photoList == null ? new ArrayList<>() : result.photoList);
            }

        }
    }

}
