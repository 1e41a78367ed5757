/*
 * Converts a JSON record list into a VideoInfo whose videos carry an id, name, resolution label,
 * mm:ss length, date and size. Each video also gets HTTP URLs on host at ConnectionConfig.port for
 * the file, its thumbnail and its fmt=gyrogps data. A null reply fails with code "-4", and a
 * nonzero resultCode fails with the mapped code and no videos.
 */
package com.qihoo.dr.connector.j511.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo.dr.connector.camera511.ConnectionConfig;
import com.qihoo.dr.connector.j511.response.BaseResponse;
import com.qihoo.dr.connector.j511.response.RecordFile;
import com.qihoo.dr.connector.j511.response.RecordListResponse;
import com.qihoo.dr.pojo.Result;
import com.qihoo.dr.pojo.Video;
import com.qihoo.dr.pojo.VideoInfo;
import com.qihoo.dr.utils.DRLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class VideoListParser {
    public static VideoInfo parseVideoList(String host, String json) {
        DRLog.d("GetVideoListParser", "parse=" + json);
        VideoInfo videoInfo = new VideoInfo();
        RecordListResponse response = new Gson().fromJson(json, RecordListResponse.class);

        if(response == null || response.resultCode != 0) {
            videoInfo.setResultStatus(Result.Result_Fail);
            videoInfo.errorCode = response == null ? "-4" : BaseResponse.errorCodeFor(response.resultCode);
            return videoInfo;
        }

        videoInfo.setResultStatus(Result.Result_OK);
        // totalVideo is the reply's total and does not depend on how many records follow.
        videoInfo.totalVideo = response.totalSize;

        List<RecordFile> files = response.records;
        for(RecordFile file : files) {
            Video video = new Video();
            video.setID(String.valueOf(file.uid));
            video.setName(file.name);

            // The label comes from the height after the first x: above 1440 gives SHD1600, above
            // 1296 SHD1440, above 1080 SHD, above 720 FHD, above 480 HD, and above 0 SD. For
            // example, 1920x1080 gives FHD and 2560x1440 gives SHD1440. A null resolution, one
            // without x, or a height of 0 or less gives FHD, while a non-numeric height throws
            // NumberFormatException out of the method.
            String resolution = file.resolution;
            int index;
            String value = "FHD";
            if(resolution != null) {
                index = resolution.indexOf("x");
                if (index != -1) {
                  int heightPixel = Integer.valueOf(resolution.substring(index + 1));
                  if ( heightPixel > 1440) {
                    value = "SHD1600";
                  } else if ( heightPixel > 1296) {
                    value = "SHD1440";
                  } else if ( heightPixel > 1080 ) {
                    value = "SHD";
                  } else if ( heightPixel > 720 ) {
                    value = "FHD";
                  } else if ( heightPixel > 480 ) {

                    value = "HD";
                  } else {
                    if (heightPixel >0 ) {
                      value = "SD";
                    } else {
                      value = "FHD";
                    }
                  }
                }
            }
            video.setResolution(value);
            // time is in seconds, so 125 gives 02:05. Minutes are not capped, so 3725 gives 62:05.
            video.setLength(String.format("%02d:%02d", file.time / 60, file.time % 60));

            // Timestamps use month-day-year order, and a mismatch leaves the date unset.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.getDefault());
            try {
                Date date = sdf.parse(file.timestamp);
                video.setDate(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            video.setSize(String.valueOf(file.size));

            String prefix = file.prefix;
            if(TextUtils.isEmpty(prefix)) {
                prefix = response.prefix;
            }
            if (prefix == null) {
                prefix = "";
            }

            String name = file.name;

            video.setUri("http://" + host + ":" + ConnectionConfig.port + prefix + "/" + name);
            if(TextUtils.isEmpty(file.thumbnail)) {
                // With no thumbnail path, AA.MP4 in the name is replaced by AT.JPG, so a name
                // without AA.MP4 points at the video file itself.
                video.setThumbnail("http://" + host + ":" + ConnectionConfig.port + prefix + "/" + name.replace("AA.MP4", "AT.JPG"));
            }else{
                video.setThumbnail("http://" + host + ":" + ConnectionConfig.port + file.thumbnail);
            }
            // Uses the same prefix resolution as the video URL.
            video.maskDataUrl = "http://" + host + ":" + ConnectionConfig.port + prefix + "/" + name + "?fmt=gyrogps";
            videoInfo.videoList.add(video);
        }
        return videoInfo;
    }
}
