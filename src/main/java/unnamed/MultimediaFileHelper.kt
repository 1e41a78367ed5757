package unnamed

import iot.chinamobile.rearview.model.bean.Multimedia

/**
 * Saves a downloaded item into the system album; notify toasts the outcome of this one item.
 */
object MultimediaFileHelper {
    fun markSaved(media: Multimedia, notify: Boolean) {
        MediaDownloader.downloadMedia(media, notify)
    }
}
