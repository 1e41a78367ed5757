/*
 * View for cloud media: it shows album or video results, clears the list and shows an empty album.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.CloudAlbumResult
import iot.chinamobile.rearview.model.bean.CloudVideoResult

interface CloudMediaView : LoadingView3{
    fun showAlbum(result: CloudAlbumResult)
    fun showVideos(result: CloudVideoResult)
    fun clearList()
    fun showEmptyAlbum()
}
