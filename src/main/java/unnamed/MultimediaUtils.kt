/*
 * Prepares media beans for listing and download. completeUrls makes paths absolute and copies type
 * and timestamp into the shared fields. buildFileName and buildFilePath then derive the local file
 * from mUrl and mTimestamp, so they depend on that step. updateDownState reads the resulting
 * mFilePath, and attachDownInfo links the bean to an existing download record. GridBlank
 * placeholders are skipped wherever they are checked.
 */
package unnamed

import com.iot.chinamobile.retrofit.download.DownInfo
import iot.chinamobile.rearview.model.bean.CloudPhoto
import iot.chinamobile.rearview.model.bean.CloudVideo
import iot.chinamobile.rearview.model.bean.GridBlank
import iot.chinamobile.rearview.model.bean.Multimedia
import iot.chinamobile.rearview.model.bean.Photo
import iot.chinamobile.rearview.model.bean.RearVideo
import iot.chinamobile.rearview.model.bean.Video
import java.io.File

/**
 * The bean counts as downloaded only when no download for its URL is still tracked and the file
 * exists.
 */
fun Multimedia.updateDownState() {
    if (this is GridBlank) {
        return
    }
    //如果已经缓存就不会显示下载按钮
    val filePath = if (this.mFilePath.orEmpty().isNotEmpty()
            && this.mFilePath.orEmpty().isNotBlank()
            && this.mFilePath.orEmpty() != "") {
        this.mFilePath!!
    } else {
        // With no local path the URL is checked as a file path; a null URL throws here.
        this.mUrl!!
    }

    val fileExists = FileUtil.fileExists(filePath)

    this.isDown = DownloadManager.getInstance().findByUrl(this.mUrl) == null && fileExists
}

/**
 * 补全url
 */
fun Multimedia.completeUrls(baseUrl: String) {
    if (this is GridBlank) {
        return
    }

    // Paths already starting with "http" are kept. A relative one such as "v/1.mp4" becomes
    // baseUrl + "v/1.mp4".
    if (this is Video) {
        val temp = this

        temp.path = if (this.path!!.startsWith("http")) this.path else baseUrl + this.path

        this.thumbnail = if (this.thumbnail!!.startsWith("http")) this.thumbnail else baseUrl + this.thumbnail

        this.mUrl = temp.path

        this.fileType = temp.type

        this.mTimestamp = temp.timestamp
    } else if (this is CloudVideo) {
        this.fileType = this.type

        this.mTimestamp = this.uploadTime
    } else if (this is Photo) {
        val temp = this

        this.path = if (this.path!!.startsWith("http")) this.path else baseUrl + this.path

        this.mUrl = temp.path

        this.fileType = temp.type

        this.mTimestamp = temp.timestamp
    }

}

/**
 * 取得本地存储的文件名，会拼上一个时间戳
 */
fun Multimedia.buildFileName(): String {
    // Only the last path segment is kept, prefixed by the timestamp; a URL ending "/a.jpg" with
    // timestamp 123 gives "123_a.jpg".
    val fileNames = this.mUrl!!.split("/")
    return "${this.mTimestamp}_${fileNames[fileNames.size - 1]}"
}

/**
 * 设置图片/视频的本地路径
 */
fun Multimedia.buildFilePath() {
    if (this is GridBlank) {
        return
    }

    val fileName = this.buildFileName()
    if (this is Video) {
        // Each media kind is stored in its own configured directory; other kinds keep their
        // current mFilePath.
        this.mFilePath = AppConfig.nomalVideoPath + File.separator + fileName
    } else if (this is CloudVideo) {
        this.mFilePath = AppConfig.eventVideoPath + File.separator + fileName
    } else if (this is CloudPhoto || this is Photo) {
        this.mFilePath = AppConfig.albumPath + File.separator + fileName
    }
}

/**
 * 第一帧的本地文件名
 */
fun RearVideo.createFirstFrameName(): String = "${this.mUrl!!.substringAfterLast("/")
        .substringBefore(".")}.png"

/**
 * 第一帧在本地的路径
 */
fun RearVideo.getFirstFramePath(): String = "${AppConfig.firstFramePath}${File.separator}${mName!!.split(".")[0]}.png"

/**
 * 附加上下载的信息
 */
fun Multimedia.attachDownInfo(list: List<DownInfo>? = null) {
    // A null or empty list leaves a fresh record built from the URL and local path.
    if (list.orEmpty().isEmpty()) {
        this.downInfo = DownInfo(this.mUrl, this.mFilePath)
        return
    }

    this.downInfo = DownInfo(this.mUrl, this.mFilePath)
    list?.forEach {
        // If several records share the URL, the last match wins.
        if (this.mUrl.equals(it.url)) {
            this.downInfo = it
        }
    }
}
