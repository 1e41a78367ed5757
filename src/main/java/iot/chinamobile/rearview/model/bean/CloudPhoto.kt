/*
 * Models a cloud terminal photo as parcelable Multimedia, forwarding type, name, upload time, url
 * and path to the base; construction checks the url against local storage.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import unnamed.FileUtil
import unnamed.buildFilePath

@Parcelize
data class CloudPhoto(
    val address: String? = "",
    val deviceType: String? = "",
    val gps: Gps?,
    val imei: String = "",
    val md5: String = "",
    val name: String? = "",
    val orgNames: List<String>?,
    val orgUUIDs: List<String>?,
    val terminalImageId: String,
    val terminalUUID: String = "",
    val type: String?,
    val uploadTime: Long,
    val path: String? = "",
    val url: String? = ""
) : Multimedia(type,name,uploadTime,url,path,0L,false), Parcelable {

    /**
     * A null url skips this block, leaving mFilePath and isDown as the base set them.
     */
    init {
        url?.let {
            if (FileUtil.existsInStorage(it)){
                mFilePath = it
                isDown = true
            }else{
                // Otherwise buildFilePath is called and the photo counts as not downloaded.
                this.buildFilePath()
                isDown = false
            }
        }
    }

}
