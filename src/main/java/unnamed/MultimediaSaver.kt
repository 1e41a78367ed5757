package unnamed

import iot.chinamobile.rearview.model.bean.Multimedia

/**
 * Keeps an item whose download has finished: its download record is dropped, so the file counts
 * as downloaded (updateDownState) and is no longer treated as an unfinished cache.
 */
object MultimediaSaver {
    fun saveState(media: Multimedia) {
        val manager = DownloadManager.getInstance()
        manager.findByUrl(media.mUrl)?.let { manager.delete(it) }
    }
}
