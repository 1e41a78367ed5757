/*
 * Gson target for a count reply. Each count is an int that stays 0 when its key is missing.
 * video_total and photo_total come from the device rather than being summed here.
 */
package com.qihoo.dr.connector.j511.response;

import com.google.gson.annotations.SerializedName;

/** Counts of the videos and photos stored on the device. */
public class VideoCountResponse extends BaseResponse {
    @SerializedName("param")
    public String param;

    @SerializedName("urg_video")
    public int urgVideo;

    @SerializedName("lock_video")
    public int lockVideo;

    @SerializedName("nor_video")
    public int norVideo;

    @SerializedName("bt_video")
    public int btVideo;

    @SerializedName("bt_photo")
    public int btPhoto;

    @SerializedName("video_total")
    public int videoTotal;

    @SerializedName("photo_total")
    public int photoTotal;
}
