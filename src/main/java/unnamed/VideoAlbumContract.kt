/*
 * Callback for video-and-album results, with a separate onEmpty signal.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.VideoAndAlbumResult

interface VideoAlbumContract {
    interface VideoAlbumCallback : LoadingView3 {
        fun onVideoAndAlbum(result: VideoAndAlbumResult)
        fun onEmpty()
    }
}
