/*
 * Holds a media item's metadata and download state and packs it into an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order, so any
 * added or reordered field needs a change in both.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

import com.iot.chinamobile.retrofit.download.DownInfo

/**
 * 多媒体信息
 */
open class Multimedia(
    //类型
    var fileType: String?,
    //名称
    var mName: String?,
    //上传时间
    var mTimestamp: Long,
    //云端的地址
    var mUrl: String? = "",
    //视频的本地地址
    var mFilePath: String? = "",
    //大小
    var mSize: Long,
    //通过这个字段来看视频、记录是否下载到本地
    var isDown: Boolean = false,
    //DownInfo,下载的信息
    var downInfo: DownInfo? = null
): BaseResult(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileType)
        parcel.writeString(mName)
        parcel.writeLong(mTimestamp)
        parcel.writeString(mUrl)
        parcel.writeString(mFilePath)
        parcel.writeLong(mSize)
        // isDown travels as an Int, 1 for true and 0 for false; createFromParcel treats any
        // nonzero value as true.
        parcel.writeInt(if (isDown) 1 else 0)
        parcel.writeParcelable(downInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Multimedia> {
        override fun createFromParcel(parcel: Parcel): Multimedia {
            // Reads are positional and mirror writeToParcel; downInfo is read with Multimedia's
            // class loader and may come back null.
            return Multimedia(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readParcelable(Multimedia::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<Multimedia?> {
            return arrayOfNulls(size)
        }
    }
}
