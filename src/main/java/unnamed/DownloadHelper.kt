package unnamed

import iot.chinamobile.rearview.model.bean.Multimedia

/**
 * Download button of a local picture: saves it into the system album.
 */
object DownloadHelper {
    fun download(media: Multimedia) {
        MediaDownloader.downloadMedia(media, notify = true)
    }
}
