/*
 * Loads pages of cloud videos and photos from the API, builds a date-grouped grid from each
 * response, and deletes selected items one request at a time. The emit methods copy each response
 * item into a Multimedia, sort the copies newest first on an IO thread and pass them through
 * buildGridList. That step refills the shared mediaList and gridBlanks before a copy reaches the
 * observer on the main thread. Both emit methods share those two lists, so each emission replaces
 * what the one before it built. Deletes recurse over a shrinking copy of the selection and move on
 * after success and failure alike.
 */
package unnamed

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import iot.chinamobile.rearview.model.bean.CloudAlbumResult
import iot.chinamobile.rearview.model.bean.CloudPhoto
import iot.chinamobile.rearview.model.bean.CloudVideo
import iot.chinamobile.rearview.model.bean.CloudVideoResult
import iot.chinamobile.rearview.model.bean.GridBlank
import iot.chinamobile.rearview.model.bean.Multimedia
import iot.chinamobile.rearview.model.bean.copyTerminalAlbumToOtherPhoto
import iot.chinamobile.rearview.model.bean.copyTerminalVideoToOtherVideo
import java.util.Date
import java.util.TreeMap

class CloudMediaPresenter : CoroutinePresenter<CloudMediaView>() {

    /**
     * Holds the grid from the latest buildGridList run, date headers included; other code can read
     * it directly.
     */
    val mediaList = mutableListOf<Multimedia>()
    /**
     * Headers found in the last buildGridList run, kept in ascending item index.
     */
    private var gridBlanks = mutableListOf<GridBlank>()

    fun loadVideoPage(tuuid: String = TerminalManager.connectedTerminal?.terminalUUID ?: "", page: Int, isRefresh: Boolean, type: String) {
        // Pages hold twenty items; videos filter by the "type" key while photos use
        // "terminalImageType".
        val param = sortedMapOf<String, Any>("currentPage" to page, "pageSize" to 20, "tuuid" to tuuid, "type" to type)
        // The parameters are copied into a TreeMap, which keeps its keys sorted, and the block's
        // argument is passed with tuuid to the request.
        withSignedParams(TreeMap(param)) {
            // The loading indicator shows only on a non-refresh load; failures go to an empty
            // handler, so the view hears only of successes.
            startSimpleJobCareError(getApi().getVideos(tuuid, it), showLoading = !isRefresh, error = {}, response = { view.showVideos(it) })
        }
    }

    fun loadImagePage(tuuid: String = TerminalManager.connectedTerminal?.terminalUUID ?: "", page: Int, isRefresh: Boolean, type: String) {
        val param = sortedMapOf<String, Any>("currentPage" to page, "pageSize" to 20, "tuuid" to tuuid, "terminalImageType" to type)
        withSignedParams(TreeMap(param)) {
            startSimpleJobCareError(getApi().getCloudAlbum(tuuid, it), showLoading = !isRefresh, error = {}, response = { view.showAlbum(it) })
        }
    }

    fun emitVideos(response: CloudVideoResult, observer: Observer<MutableList<Multimedia>>) {
        try {
            // Exceptions thrown inside this block reach observer.onError, since Observable.create
            // routes them there; the surrounding catch only sees failures raised while
            // subscribing.
            Observable.create<MutableList<Multimedia>> { sub ->
                val sumDown = mutableListOf<Multimedia>()
                val downInfoList = DownloadManager.instance.downInfos
                // Each copy is prepared in this order before it is collected: file path, download
                // info from the manager's list, first-frame name, then download state.
                response.terminalVideos.forEach { video ->
                    val item = video.copyTerminalVideoToOtherVideo().apply {
                        buildFilePath()
                        attachDownInfo(downInfoList)
                        createFirstFrameName()
                        updateDownState()
                    }
                    sumDown.add(item)
                }
                val sortedVideos = sumDown.sortedWith(VideoTimestampComparator()) as MutableList<Multimedia>
                // Emits exactly one grid list, then completes.
                sub.onNext(sortedVideos.buildGridList())
                sub.onComplete()
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
        } catch (e: Exception) {
            Logger.d("RearviewMirror", e.toString())
        }
    }

    fun emitImages(response: CloudAlbumResult, observer: io.reactivex.Observer<MutableList<Multimedia>>) {
        try {
            Observable.create<MutableList<Multimedia>> { sub ->
                val sumDown = mutableListOf<Multimedia>()
                val downInfoList = DownloadManager.instance.downInfos
                // A null image list still yields an empty grid and clears mediaList, because
                // buildGridList then receives an empty list, not null.
                response.terminalImageList?.forEach { image ->
                    val item = image.copyTerminalAlbumToOtherPhoto().apply {
                        // Photos skip the first-frame step that videos run.
                        buildFilePath()
                        attachDownInfo(downInfoList)
                        updateDownState()
                    }
                    sumDown.add(item)
                }
                val sortedPhotos = sumDown.sortedWith(ImageTimestampComparator()) as MutableList<Multimedia>
                sub.onNext(sortedPhotos.buildGridList())
                sub.onComplete()
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
        } catch (e: Exception) {
            Logger.d("RearviewMirror", e.toString())
        }
    }

    // Inserts a date header (GridBlank) before the first item of each day
    private fun MutableList<Multimedia>?.buildGridList(): MutableList<Multimedia> {
        // A null receiver leaves the previous list untouched. Otherwise the shared mediaList is
        // refilled and a copy returned: the adapter keeps the list it is given, and a later page
        // must not refill the one it shows.
        if (this == null) return mediaList
        // Both lists are cleared first so that headers from an earlier page never mix with this
        // one.
        mediaList.clear()
        gridBlanks.clear()
        mediaList.addAll(this)
        mediaList.forEachIndexed { index, item ->
            if (item !is GridBlank) {
                val date = index.getDate()
                // firstIndex is the first item that shares this item's day, and only that item
                // gets a header. The list is scanned again for every item, so the cost grows with
                // the square of its size.
                val firstIndex = mediaList.firstOrNull { date == DateUtils.formatDate(Date(it.mTimestamp)) }?.let { mediaList.indexOf(it) } ?: -1
                if (index == firstIndex) {
                    gridBlanks.add(GridBlank(date, index, item.mTimestamp))
                }
            }
        }
        // Headers go in by ascending index, each shifted by the headers already inserted. Example:
        // A and B on day 2 and C on day 1 give headers at 0 and 2. The first goes in at 0 and the
        // second at 2 + 1 = 3, giving header, A, B, header, C.
        gridBlanks.forEachIndexed { position: Int, blank: GridBlank ->
            mediaList.add(blank.insert + position, blank)
        }
        return mediaList.toMutableList()
    }


    /**
     * Formats the timestamp of the item at this index in mediaList, so it matches the right item
     * only before any headers are inserted.
     */
    private fun Int.getDate(): String {
        return DateUtils.formatDate(Date(mediaList[this].mTimestamp))
    }


    fun deleteCloudPhotos(images: MutableList<CloudPhoto>) {
        // Works on a copy, so removing the head does not change the caller's list.
        val photos = mutableListOf<CloudPhoto>().apply { addAll(images) }
        if (photos.isEmpty()) {
            view.hideLoading()
            view.clearList()
        } else {
            val current = photos.first()
            // Success and failure both drop the head and recurse, so one failed delete does not
            // stop the rest; [p1, p2] becomes [p2], then [], which hides loading and clears the
            // list.
            val accept = {
                photos.removeAt(0)
                deleteCloudPhotos(photos)
            }
            // With a null id no request is sent, and the chain ends without reaching the empty
            // branch.
            current.terminalImageId?.let { imageId ->
                startSimpleJobCareError(
                    getApi().deleteCloudPhoto(imageId),
                    showLoading = true,
                    response = { accept() },
                    error = { accept() }
                )
            }

        }
    }

    fun deleteCloudVideos(cloudVideos: MutableList<CloudVideo>) {
        val videos = mutableListOf<CloudVideo>().apply { addAll(cloudVideos) }
        // An empty selection, whether passed in or reached after the last delete, hides loading
        // and shows the empty album.
        if (videos.isEmpty()) {
            view.hideLoading()
            view.showEmptyAlbum()
        } else {
            val current = videos.first()
            val accept = {
                videos.removeAt(0)
                deleteCloudVideos(videos)
            }
            // With a null uuid no request is sent, and the chain ends without reaching the empty
            // branch.
            current.uuid?.let { uuid ->
                if (current.type == EventType.ILLEGAL.name) {
                    startSimpleJobCareError(
                        getApi().deleteIllegalVideo(uuid),
                        showLoading = true,
                        response = { accept() },
                        error = { accept() }
                    )
                } else {
                    startSimpleJobCareError(
                        getApi().deleteVideos(uuid),
                        showLoading = true,
                        response = { accept() },
                        error = { accept() }
                    )
                }
            }
        }
    }
}
