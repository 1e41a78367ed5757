/*
 * Holds counts of videos and photos, their total byte sizes and a file-change flag, each read from
 * the JSON key named in its SerializedName. toString also prints the inherited resultStatus.
 */
package com.qihoo.dr.pojo;

import com.google.gson.annotations.SerializedName;

public final class CameraFileInfo extends ResponseBase {

    @SerializedName("totalVideo")
    public int totalVideo;

    @SerializedName("totalPhoto")
    public int totalPhoto;

    @SerializedName("totalVideoSize")
    private long totalVideoSize;

    @SerializedName("totalPhotoSize")
    private long totalPhotoSize;

    /**
     * Gson matches this value to a FileChangeState constant by its name, CHANGED or UNCHANG, not
     * by the enum's toString.
     */
    @SerializedName("fileChanged")
    private FileEnums.FileChangeState fileChanged;

    @Override
    public String toString() {
        return "CameraFileInfo [totalVideo=" + totalVideo + ", totalPhoto=" + totalPhoto + ","
                + "fileChanged=" + fileChanged + ", totalPhotoSize=" + totalPhotoSize
                + ", totalVideoSize=" + totalVideoSize + ", resultStatus=" + resultStatus + "]";
    }
}
