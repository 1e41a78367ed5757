/*
 * Builds the media lists for the video and album screen from three sources: files already saved on
 * the phone, pages of resources from the terminal HTTP API, and pages read from the recorder
 * through DrSdk. Local files and API pages become Photo or Video beans on an Rx io thread, are
 * sorted newest first, and go through insertDateBlanks, which puts a GridBlank date header before
 * the first item of each day. The grouped result, keyed by VideoFileType, reaches the caller's
 * Observer on the main thread. Recorder pages and errors go to the view through onVideoAndAlbum
 * and showError. Deletion runs either on the recorder, one item at a time through a suspended
 * DrSdk callback, or on local files, and ends with onEmpty and hideLoading.
 */
package unnamed

import com.iot.chinamobile.retrofit.download.DownInfo
import com.qihoo.dr.DrConstants
import com.qihoo.dr.camera.OnlineMediaFactory
import com.qihoo.dr.connector.camera511.DrSdk
import com.qihoo.dr.task.listener.DeleteListener
import com.qihoo.dr.task.listener.GetCarMediaListListener
import com.qihoo.dr.utils.DrToast
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.GridBlank
import iot.chinamobile.rearview.model.bean.Multimedia
import iot.chinamobile.rearview.model.bean.Photo
import iot.chinamobile.rearview.model.bean.Video
import iot.chinamobile.rearview.model.bean.VideoAndAlbumResult
import java.io.File
import java.util.Date
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

open class MultimediaPresenter :
    DeviceTerminalBasePresenter<VideoAlbumContract.VideoAlbumCallback>() {
    /**
     * Base URL from the terminal API factory, read once per presenter and passed to completeUrls
     * so that each remote Photo or Video gets full URLs.
     */
    private var uniqueKey = TerminalApiFactory().baseUrlProvider.invoke()
    /**
     * Working buffers for insertDateBlanks; they are reused across calls and touched only under
     * the instance lock that method holds.
     */
    private val mediaList: MutableList<Multimedia> = mutableListOf()
    private var gridBlanks: MutableList<GridBlank> = mutableListOf()

    /**
     * Turns local photo paths into Photo beans marked as downloaded, taking name and timestamp
     * from the file name before the first underscore: 1234_a.jpg gives name 1234 and timestamp
     * 1234. A prefix that is not a number throws inside Observable.create, which RxJava delivers
     * to the observer as onError. The map always has one PHOTO key, whose list is empty when there
     * are no paths.
     */
    private fun buildPhotoGroups(paths: List<String>): Map<VideoFileType, List<Multimedia>> {
        val localPhotos = paths.map { path ->
            val file = File(path)
            Photo(
                id = UUID.randomUUID().toString(),
                type = VideoFileType.PHOTO.name,
                name = file.name.substringBefore("_"),
                timestamp = file.name.split("_")[0].toLong(),
                path = file.path,
                size = file.length()
            ).apply {
                mFilePath = this.path
                isDown = true
            }
        }
        val photoList: MutableList<Multimedia> = mutableListOf()
        if (localPhotos.isNotEmpty()) {
            // Sorting newest first keeps each day's photos next to each other, so insertDateBlanks
            // puts exactly one header per day.
            localPhotos.sortedWith(PhotoTimeComparator()).apply {
                photoList.addAll(insertDateBlanks(VideoFileType.PHOTO, this))
            }
        }
        return mutableMapOf<VideoFileType, List<Multimedia>>().apply {
            this[VideoFileType.PHOTO] = photoList
        }
    }

    /**
     * Works like buildPhotoGroups for videos. type only chooses the bean's type name and the map
     * key, EVENT_VIDEO or else NORMAL_VIDEO, while date headers are always built with VIDEO.
     */
    private fun buildVideoGroups(
        type: VideoFileType,
        paths: List<String>
    ): Map<VideoFileType, List<Multimedia>> {
        val localVideos = paths.map { path ->
            val file = File(path)
            Video(
                id = UUID.randomUUID().toString(),
                type = if (type == VideoFileType.EVENT_VIDEO)
                    VideoFileType.EVENT_VIDEO.name else VideoFileType.NORMAL_VIDEO.name,
                name = file.name.substringBefore("_"),
                timestamp = file.name.split("_")[0].toLong(),
                path = file.path,
                size = file.length(),
                thumbnail = ""
            ).apply {
                // The thumbnail is the first-frame path derived from the bean itself, so it can
                // only be set after construction.
                thumbnail = this.getFirstFramePath()
                mFilePath = this.path
                isDown = true
            }
        }
        val videoList: MutableList<Multimedia> = mutableListOf()
        if (localVideos.isNotEmpty()) {
            localVideos.sortedWith(VideoTimeComparator()).apply {
                videoList.addAll(insertDateBlanks(VideoFileType.VIDEO, this))
            }
        }
        return mutableMapOf<VideoFileType, List<Multimedia>>().apply {
            this[type] = videoList
        }
    }

    /**
     * Lists the saved files for sourceType off the main thread and hands the grouped beans to
     * observer. For NORMAL_VIDEO the normal and event folders are merged, so both kinds land under
     * the NORMAL_VIDEO key. EVENT_VIDEO lists no files and so yields an empty EVENT_VIDEO list.
     */
    fun loadLocalMedia(
        sourceType: VideoFileType, observer: Observer<Map<VideoFileType, List<Multimedia>>>
    ) {
        Observable.create<Map<VideoFileType, List<Multimedia>>> {
            val files = when (sourceType) {
                VideoFileType.PHOTO -> FileUtil.listImageFiles(AppConfig.albumPath)
                VideoFileType.NORMAL_VIDEO -> {
                    val mergeFiles = mutableListOf<String>()
                    FileUtil.listVideoFiles(AppConfig.nomalVideoPath).apply { mergeFiles.addAll(this) }
                    FileUtil.listVideoFiles(AppConfig.eventVideoPath).apply { mergeFiles.addAll(this) }
                    mergeFiles
                }
                else -> mutableListOf<String>()
            }.toMutableList()
            // Paths for which DownloadManager still holds a DownInfo are dropped, so files it is
            // tracking are not shown as local items.
            files.removeAll { DownloadManager.getInstance().getDownInfo(it) != null }
            val mapper = when (sourceType) {
                VideoFileType.PHOTO -> buildPhotoGroups(files)
                VideoFileType.NORMAL_VIDEO -> buildVideoGroups(VideoFileType.NORMAL_VIDEO, files)
                VideoFileType.EVENT_VIDEO -> buildVideoGroups(VideoFileType.EVENT_VIDEO, files)
                else -> mutableMapOf<VideoFileType, List<Multimedia>>().apply {
                    put(VideoFileType.PHOTO, ArrayList())
                    put(VideoFileType.NORMAL_VIDEO, ArrayList())
                    put(VideoFileType.EVENT_VIDEO, ArrayList())
                }
            }
            it.onNext(mapper)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Requests one page of ten resources of the given type. timestamp is the paging cursor and is
     * left out of the request when null. The response goes straight to onVideoAndAlbum.
     */
    fun loadMediaPage(type: VideoFileType, timestamp: Long?) {
        val requestMap = mutableMapOf<String, Any>("size" to 10)
        requestMap["type"] = type.name
        timestamp?.let { requestMap["timestamp"] = timestamp }
        startSimpleJob(deviceTerminalApi.queryResources(requestMap)) {
            view?.onVideoAndAlbum(it)
        }
    }

    /**
     * Asks the recorder for up to ten items of the matching media type, starting at startID. Types
     * without a mapping fall back to front_normal_video. Loading is shown here and hidden by
     * MediaListListener on success and on error.
     */
    fun loadOnlineMedia(type: VideoFileType, startID: String) {
        val onLineMediaType = when (type) {
            VideoFileType.photo -> OnlineMediaFactory.OnlineMediaType.photo
            VideoFileType.front_normal_video -> OnlineMediaFactory.OnlineMediaType.front_normal_video
            VideoFileType.front_emergency_video -> OnlineMediaFactory.OnlineMediaType.front_emergency_video
            VideoFileType.peccancy_video -> OnlineMediaFactory.OnlineMediaType.peccancy_video
            VideoFileType.guard_video -> OnlineMediaFactory.OnlineMediaType.guard_video
            VideoFileType.front_timelapse_video -> OnlineMediaFactory.OnlineMediaType.front_timelapse_video
            else -> OnlineMediaFactory.OnlineMediaType.front_normal_video
        }
        view.showLoading()
        DrSdk.getMediaByType(
            MediaListListener(onLineMediaType),
            onLineMediaType,
            startID,
            10
        )
    }

    /**
     * Merges a new page into orgList and rebuilds the grouped, headed list on an io thread.
     * orgList is changed in place: new photos or videos are appended, so the caller's list grows
     * across pages. Every entry is cast to Photo or Video, so orgList must hold only beans of the
     * page's kind and no GridBlank.
     */
    fun sortAndSetTitleInObservable(
        response: VideoAndAlbumResult,
        orgList: MutableList<Multimedia> = mutableListOf(),
        observer: Observer<Map<VideoFileType, List<Multimedia>>>
    ) {
        Observable.create<Map<VideoFileType, List<Multimedia>>> {
            val map = mutableMapOf<VideoFileType, List<Multimedia>>()
            val videoList: MutableList<Multimedia> = mutableListOf()
            val photoList: MutableList<Multimedia> = mutableListOf()
            val downInfos: List<DownInfo> = DownloadManager.getInstance().downInfos
            // When the page is empty but earlier items exist, those items are only regrouped, so
            // the result still carries what was already loaded.
            if (orgList.isNotEmpty() && response.photos.isNullOrEmpty() && response.videos.isNullOrEmpty()) {
                //如果获取不到想要的数据
                val multimedia = orgList.first { bean -> bean !is GridBlank }
                if (multimedia is Photo) {//图片
                    insertDateBlanks(VideoFileType.PHOTO, orgList).apply {
                        photoList.addAll(this)
                    }
                } else {//视频
                    insertDateBlanks(VideoFileType.VIDEO, orgList).apply {
                        photoList.addAll(this)
                    }
                }
                // The key is the enum constant whose name equals the first real item's fileType;
                // when no name matches, the map stays empty.
                VideoFileType.values().forEach { fileType ->
                    if (fileType.name == multimedia.fileType) {
                        map[fileType] = photoList
                    }
                }
                it.onNext(map)
                it.onComplete()
                return@create
            }
            if (!response.photos.isNullOrEmpty()) {
                response.photos?.let { photos ->
                    orgList.addAll(photos)
                    if (orgList.isNotEmpty()) {
                        // Every entry, old and new, gets its URLs completed against uniqueKey, its
                        // local path and download state refreshed, and its DownInfo looked up in
                        // the snapshot taken above.
                        orgList.forEach { multimedia ->
                            (multimedia as Photo).apply {
                                completeUrls(baseUrl = uniqueKey)
                                buildFilePath()
                                updateDownState()
                                attachDownInfo(downInfos)
                            }
                        }
                        insertDateBlanks(
                            VideoFileType.PHOTO,
                            orgList.sortedWith(MultimediaTimeComparator())
                        ).apply { photoList.addAll(this) }
                    }
                }
            }

            if (!response.videos.isNullOrEmpty()) {
                response.videos?.let { videos ->
                    orgList.addAll(videos)
                    if (orgList.isNotEmpty()) {
                        orgList.forEach { multimedia ->
                            (multimedia as Video).apply {
                                completeUrls(baseUrl = uniqueKey)
                                buildFilePath()
                                updateDownState()
                                attachDownInfo(downInfos)
                            }
                        }
                        insertDateBlanks(
                            VideoFileType.VIDEO,
                            orgList.sortedWith(MultimediaTimeOrderComparator())
                        ).apply { videoList.addAll(this) }
                    }
                }
            }

            // Each filled list is keyed by the fileType of its first real bean, in the same way as
            // the early-return path.
            if (videoList.isNotEmpty()) {
                val multimedia = videoList.first { bean -> bean is Video }
                VideoFileType.values().forEach { fileType ->
                    if (fileType.name == multimedia.fileType) {
                        map[fileType] = videoList
                    }
                }
            }
            if (photoList.isNotEmpty()) {
                val multimedia = photoList.first { bean -> bean is Photo }
                VideoFileType.values().forEach { fileType ->
                    if (fileType.name == multimedia.fileType) {
                        map[fileType] = photoList
                    }
                }
            }
            it.onNext(map)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Works in the shared mediaList and gridBlanks fields under the instance lock and returns a
     * copy of mediaList, so a later call cannot change a result already returned. A null list
     * returns whatever mediaList already holds.
     */
    @Synchronized
    private fun insertDateBlanks(type: VideoFileType?, list: List<Multimedia>?): List<Multimedia> {
        // Example with three items sorted newest first, a and a from day A and then b from day B.
        // At i=0 the item is the first of day A, so a header for A is recorded at 0. At i=1 it is
        // not the first of A. At i=2 it is the first of B, so a header is recorded at 2. The
        // second loop inserts at insert + j, that is at 0 and then at 3, because each earlier
        // insert shifts later positions by one. The result is header A, a, a, header B, b.
        list?.let {
            // Both buffers are reset so that nothing from the previous call ends up in this
            // result.
            gridBlanks.clear()
            mediaList.clear()
            mediaList.addAll(list)
            val size = mediaList.size
            for (i in 0 until size) {
                val bean = mediaList[i]
                if (bean !is GridBlank) {
                    val date = formatDateAt(type, i)
                    // A header is recorded only where the item is the first in mediaList with that
                    // day's date; it stores the item's index and timestamp.
                    if (i == findBlankInsertIndex(type, date))
                        gridBlanks.add(GridBlank(date, i, bean.mTimestamp))
                }
            }
            for (j in gridBlanks.indices) {
                mediaList.add(
                    gridBlanks[j].insert + j,
                    gridBlanks[j]
                )
            }
        }
        return mediaList.toList()
    }

    /**
     * Returns the index of the first Photo (for PHOTO or photo) or Video (any other type) in
     * mediaList whose formatted date equals date. When nothing matches it returns -1, because
     * indexOf of null is -1.
     */
    private fun findBlankInsertIndex(type: VideoFileType?, date: String): Int {
        return when (type) {
            VideoFileType.PHOTO, VideoFileType.photo ->
                mediaList.indexOf(mediaList.firstOrNull { it is Photo && date == DateUtils.formatDate(Date(it.timestamp)) })
            else ->
                mediaList.indexOf(mediaList.firstOrNull { it is Video && date == DateUtils.formatDate(Date(it.timestamp)) })
        }
    }

    /**
     * Formats the date of the item at index. For PHOTO or photo the item must be a Photo, and
     * otherwise a Video, or the cast throws.
     */
    private fun formatDateAt(type: VideoFileType?, index: Int) = when (type) {
        VideoFileType.PHOTO, VideoFileType.photo ->
            (mediaList[index] as Photo).let { DateUtils.formatDate(Date(it.timestamp)) }
        else ->
            (mediaList[index] as Video).let { DateUtils.formatDate(Date(it.timestamp)) }
    }

    /**
     * Runs block only for a non-empty list, and holds the instance lock while it runs.
     */
    @Synchronized
    private fun runIfNotEmpty(list: List<Multimedia>, block: (List<Multimedia>) -> Unit) {
        if (list.isNotEmpty()) {
            block(list)
        }
    }

    /**
     * Deletes mediaList from the recorder one item per call. Each call deletes the item at index
     * on the IO dispatcher, then calls itself with index + 1 whether or not that delete failed.
     * Once index passes the end, the view gets onEmpty and hideLoading, so an empty list ends at
     * once. The lock is held only while the coroutine is being launched, not during the deletion.
     */
    @Synchronized
    fun deleteFileFromHr05(mediaList: List<Multimedia>, index: Int = 0) {
        if (index >= mediaList.size) {
            view.onEmpty()
            view.hideLoading()
            return
        }
        view.showLoading()
        Logger.debug("showLoading....... ")
        // The copy fixes the items for the rest of the chain, even if the caller's list changes
        // later.
        val list = mutableListOf<Multimedia>()
        list.addAll(mediaList)
        runIfNotEmpty(list) {
            launch {
                try {
                    withContext(Dispatchers.IO) {
                        deleteFileFromDevice(it[index])
                    }
                    deleteFileFromHr05(list, index + 1)
                } catch (e: Exception) {
                    // A failed item shows a toast for the SDK error code carried in the exception
                    // message, and then the chain moves on.
                    DrToast.showToast(DrConstants.errorCode2StrResID(e.message))
                    deleteFileFromHr05(list, index + 1)
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Suspends until DrSdk reports the delete through DeleteCallback. Success returns 0, and an
     * error throws AppErrors.MessageException with the SDK message. Only a non-null id of a Video
     * or Photo is added to the id list.
     */
    @Synchronized
    internal suspend fun deleteFileFromDevice(multimedia: Multimedia) =
        suspendCancellableCoroutine<Any> { continuation ->
            val deleteIds: MutableList<String> = mutableListOf()
            if (multimedia is Video) {
                multimedia.id?.let { deleteIds.add(it) }
            }
            if (multimedia is Photo) {
                multimedia.id?.let { deleteIds.add(it) }
            }
            DrSdk.deleteFile(DeleteCallback(continuation), deleteIds)
        }

    /**
     * Deletes each item's local file and, for videos, also its first-frame image under
     * AppConfig.firstFramePath, then tells the view the list is empty. For an empty list nothing
     * happens, not even showLoading.
     */
    fun deleteFileFromLocal(mediaList: List<Multimedia>) {
        runIfNotEmpty(mediaList) {
            view.showLoading()
            launch {
                mediaList.forEach {
                    if (it is Video) {
                        FileUtil.deleteFile(
                            File(File(AppConfig.firstFramePath), it.getFirstFramePath()).absolutePath
                        )
                    }
                    it.mFilePath?.let { it1 -> FileUtil.deleteFile(it1) }
                }
                view.onEmpty()
                view.hideLoading()
            }
        }
    }


    /**
     * Orders by mTimestamp newest first, because b is compared with a; sortAndSetTitleInObservable
     * uses it for video pages.
     */
    class MultimediaTimeOrderComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            a as Multimedia
            b as Multimedia
            return compareValues(b.mTimestamp, a.mTimestamp)
        }
    }


    /**
     * Gives the same newest-first order by mTimestamp; sortAndSetTitleInObservable uses it for
     * photo pages.
     */
    class MultimediaTimeComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            a as Multimedia
            b as Multimedia
            return compareValues(b.mTimestamp, a.mTimestamp)
        }
    }

    /**
     * Orders newest first by Photo.timestamp; any element that is not a Photo fails the cast.
     */
    class PhotoTimeComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            a as Photo
            b as Photo
            return compareValues(b.timestamp, a.timestamp)
        }
    }


    /**
     * Orders newest first by Video.timestamp; any element that is not a Video fails the cast.
     */
    class VideoTimeComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            a as Video
            b as Video
            return compareValues(b.timestamp, a.timestamp)
        }
    }

    /**
     * Converts DrSdk media pages into a VideoAndAlbumResult for onVideoAndAlbum. Each bean's type
     * is the name of the recorder media type that was requested.
     */
    internal inner class MediaListListener(type: OnlineMediaFactory.OnlineMediaType) :
        GetCarMediaListListener {
        private val mediaTypeName = type.name
        override fun onVideoSuccess(count: Int, list: List<com.qihoo.dr.pojo.Video>?) {
            view?.hideLoading()
            val mResult: VideoAndAlbumResult
            val albums = emptyList<Photo>()
            val videos = mutableListOf<Video>()
            mResult = VideoAndAlbumResult(videos, albums)
            // A null or empty page still delivers an empty result to the view.
            if (list.isNullOrEmpty()) {
                view?.onVideoAndAlbum(mResult)
                return
            }
            for (video: com.qihoo.dr.pojo.Video in list) {
                videos.add(
                    Video(
                        id = video.id,
                        type = mediaTypeName,
                        name = video.name,
                        timestamp = video.time,
                        path = video.uri,
                        size = video.size.toLong(),
                        thumbnail = video.thumbnail
                    )
                )
            }
            view?.onVideoAndAlbum(mResult)
        }

        override fun onPhotoSuccess(count: Int, list: List<com.qihoo.dr.pojo.Photo>?) {
            view?.hideLoading()
            val mResult: VideoAndAlbumResult
            val albums = mutableListOf<Photo>()
            val videos = mutableListOf<Video>()
            mResult = VideoAndAlbumResult(videos, albums)
            if (list.isNullOrEmpty()) {
                view?.onVideoAndAlbum(mResult)
                return
            }
            for (photo in list) {
                albums.add(
                    Photo(
                        id = photo.id,
                        type = mediaTypeName,
                        name = photo.name,
                        timestamp = photo.time,
                        path = photo.uri,
                        size = photo.size.toLong()
                    )
                )
            }
            view?.onVideoAndAlbum(mResult)
        }

        override fun onError(message: String) {
            // The SDK message is not passed on; the view gets a fixed error text.
            view?.showError(ErrorResult(errorMsg = "获取记录仪信息失败"))
            view?.hideLoading()
        }
    }

    /**
     * Bridges DrSdk's delete callback to the suspended deleteFileFromDevice: onSuccess resumes it
     * with 0, and onError makes it throw.
     */
    internal inner class DeleteCallback(private val continuation: CancellableContinuation<Any>) :
        DeleteListener {
        override fun onSuccess() {
            continuation.resume(0)
        }

        override fun onError(s: String) {
            continuation.resumeWithException(AppErrors.MessageException(s))
        }
    }
}
