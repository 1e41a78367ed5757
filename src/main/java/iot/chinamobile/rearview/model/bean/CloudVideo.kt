/*
 * Describes one cloud-stored video, with its location and upload details, and passes part of it up
 * to RearVideo. On creation it checks whether the play URL already exists in local storage. It
 * travels between Android components as a Parcelable, read and written in one fixed field order.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable
import unnamed.FileUtil
import unnamed.buildFilePath

data class CloudVideo(
    val address: String?,
    val duration: Double,
    val fileName: String?,
    val firstFrameUrl: String?,
    val latitude: Double,
    val longitude: Double,
    val playUrl: String?,
    val type: String?,
    val uploadTime: Long,
    val length: Long,
    val uuid: String?
) : RearVideo(
    firstFrameUrl,
    type,
    fileName,
    uploadTime,
    playUrl,
    "",
    length,
    false
) {
    /**
     * Runs on every construction, including the Parcel path, so a restored object checks storage
     * again. With a null playUrl neither branch runs, and the inherited fields keep whatever
     * RearVideo set.
     */
    init {
        // Use the local copy when it is already stored, otherwise derive the download path
        playUrl?.let{
            if(FileUtil.existsInStorage(it)){
                this.mFilePath = it
                this.isDown = true
            } else {
                this.buildFilePath()
                this.isDown = false
            }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeDouble(duration)
        parcel.writeString(fileName)
        parcel.writeString(firstFrameUrl)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeString(playUrl)
        parcel.writeString(type)
        parcel.writeLong(uploadTime)
        parcel.writeLong(length)
        parcel.writeString(uuid)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this CREATOR to rebuild CloudVideo instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CloudVideo> {
        override fun createFromParcel(parcel: Parcel): CloudVideo {
            return CloudVideo(parcel)
        }

        override fun newArray(size: Int): Array<CloudVideo?> {
            return arrayOfNulls(size)
        }
    }

}
