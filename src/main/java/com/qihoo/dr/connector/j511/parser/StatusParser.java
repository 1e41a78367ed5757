/*
 * Reads video and photo counts from a JSON status reply into CameraFileInfo, or returns Fail with
 * the reply's error code when resultCode is nonzero.
 */
package com.qihoo.dr.connector.j511.parser;

import com.google.gson.Gson;
import com.qihoo.dr.connector.j511.response.VideoCountResponse;
import com.qihoo.dr.pojo.CameraFileInfo;
import com.qihoo.dr.pojo.Result;

public final class StatusParser {
    public static CameraFileInfo parseStatus(String json) {
        VideoCountResponse response = new Gson().fromJson(json, VideoCountResponse.class);
        CameraFileInfo fileInfo = new CameraFileInfo();

        if (response.resultCode == 0) {
            fileInfo.setResultStatus(Result.Result_OK);

            int videoTotal = 0;
            // A positive videoTotal is used directly, and otherwise param is parsed as the count.
            // For example, videoTotal 0 with param "12" gives 12, and an unparsable param gives 0.
            if (response.videoTotal > 0) {
                videoTotal = response.videoTotal;
            } else {
                try {
                    videoTotal = Integer.parseInt(response.param);
                } catch (Exception e) {
                    videoTotal = 0;
                }
            }
            fileInfo.totalVideo = videoTotal;
            fileInfo.totalPhoto = response.photoTotal;
            return fileInfo;
        }

        fileInfo.setResultStatus(Result.Result_Fail);
        fileInfo.errorCode = response.getErrorCode();
        return fileInfo;
    }
}
