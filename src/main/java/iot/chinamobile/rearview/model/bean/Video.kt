/*
 * Video record that can be passed between Android components; on construction it checks whether
 * its path exists in storage and sets the inherited download state from the result.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.util.UUID
import unnamed.FileUtil
import unnamed.buildFilePath

@Parcelize
data class Video(
    var id: String? = UUID.randomUUID().toString(),
    var type: String?,
    var name: String?,
    var timestamp: Long,
    var path: String?,
    var size: Long,
    var thumbnail: String?
) : RearVideo(
    thumbnail,
    type,
    name,
    timestamp,
    path,
    "",
    size
), Parcelable {

    init {
        // A null path skips this check entirely, so mFilePath and isDown are left untouched.
        path?.let {
            if (FileUtil.existsInStorage(it)) {
                mFilePath = it
                isDown = true
            } else {
                buildFilePath()
                isDown = false
            }
        }
    }
}
