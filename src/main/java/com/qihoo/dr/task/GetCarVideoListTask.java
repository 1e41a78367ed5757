/*
 * Fetches one page of videos of a chosen media type from the connected camera and passes the total
 * and the list to a GetCarMediaListListener. doInBackground picks one connector method per
 * OnlineMediaType, calls it with the same startId and maxCount, and returns its VideoInfo.
 * onPostExecute maps null to "-10002", a Result_Fail status to its errorCode, and anything else to
 * onVideoSuccess.
 */
package com.qihoo.dr.task;

import android.os.AsyncTask;

import com.qihoo.dr.CameraServiceManager;
import com.qihoo.dr.camera.OnlineMediaFactory;
import com.qihoo.dr.connector.CameraConnector;
import com.qihoo.dr.connector.camera511.DrSdk;
import com.qihoo.dr.pojo.Result;
import com.qihoo.dr.pojo.VideoInfo;
import com.qihoo.dr.task.listener.GetCarMediaListListener;
import com.qihoo.dr.utils.DRLog;

import java.util.ArrayList;

public final class GetCarVideoListTask extends AsyncTask {

    public GetCarMediaListListener listener;

    private boolean isDone;
    /**
     * Set at construction and fixed for the life of the task; it alone decides which connector
     * call is made.
     */
    private OnlineMediaFactory.OnlineMediaType mediaType;
    private int startIndex;
    private String startId;
    private int maxCount;

    public GetCarVideoListTask(OnlineMediaFactory.OnlineMediaType mediaType, String startId, int maxCount) {
        this.mediaType = mediaType;
        this.startId = startId;
        this.startIndex = 1;
        this.maxCount = maxCount;
        this.isDone = false;
    }

    protected final Object doInBackground(Object[] params) {
       return Doinbackground(params);
    }

    private Object Doinbackground(Object[] params) {
        if(!DrSdk.isConnect()){
            return null;
        }
        DRLog.d("GetCarVideoListTask", "GetCarVideoList doInBackground startID=" + this.startId + ", mStartIndex=" + this.startIndex
                + " mType = " + this.mediaType);
        CameraServiceManager manager = DrSdk.getCameraService();
        CameraConnector connector = manager.connector;
        // With no connector the task cancels itself, so AsyncTask calls onCancelled instead of
        // onPostExecute and the listener gets no callback at all. This differs from the
        // not-connected case, whose null is reported as "-10002".
        if (connector == null) {
            cancel(false);
            return null;
        }
        VideoInfo mCarVideoInfo;
        // Eight types have their own call. Every other value, including a null mediaType since ==
        // is used, falls through to getRemoteConfig; for example, front_bt_video goes to
        // getOptionValue and rear_timelapse_video to getMediaParam.
        if (mediaType == OnlineMediaFactory.OnlineMediaType.front_emergency_video) {
            mCarVideoInfo =  connector.getSetting(startId, maxCount);
        } else if (mediaType == OnlineMediaFactory.OnlineMediaType.front_bt_video) {
            mCarVideoInfo =  connector.getOptionValue(startId, maxCount);
        } else if (mediaType == OnlineMediaFactory.OnlineMediaType.rear_normal_video) {
            mCarVideoInfo =  connector.getCommandResult(startId, maxCount);
        } else if (mediaType == OnlineMediaFactory.OnlineMediaType.rear_emergency_video) {
            mCarVideoInfo =  connector.getSettingValue(startId, maxCount);
        } else if (mediaType == OnlineMediaFactory.OnlineMediaType.front_timelapse_video) {
            mCarVideoInfo =  connector.getCameraOption(startId, maxCount);
        } else if (mediaType == OnlineMediaFactory.OnlineMediaType.rear_timelapse_video) {
            mCarVideoInfo =  connector.getMediaParam(startId, maxCount);
        } else if (mediaType == OnlineMediaFactory.OnlineMediaType.peccancy_video) {
            mCarVideoInfo =  connector.getCameraParam(startId, maxCount);
        } else if (mediaType == OnlineMediaFactory.OnlineMediaType.guard_video) {
            mCarVideoInfo =  connector.getDeviceValue(startId, maxCount);
        } else {
            mCarVideoInfo =  connector.getRemoteConfig(startId, maxCount);
        }
        DRLog.i("GetCarVideoListTask", "mCarVideoInfo=" + mCarVideoInfo + " startID=" + this.startId + ", mStartIndex=" + this.startIndex);
        return  mCarVideoInfo;
    }

    protected final void onPostExecute(Object backgroundResult) {
        VideoInfo result = (VideoInfo) backgroundResult;

        if (listener != null) {
            if (result == null) {
                listener.onError("-10002");
            } else if (result.getResultStatus() == Result.Result_Fail) {
                listener.onError(result.errorCode);
            } else {
                // A null videoList yields count 0 and an empty list, so totalVideo is passed only
                // when the list is present.
                listener.onVideoSuccess(result.videoList == null ? 0 : result.totalVideo,
                        result.videoList == null ? new ArrayList<>() : result.videoList);
            }

        }
    }

}
