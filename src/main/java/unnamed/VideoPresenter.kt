/*
 * Starts downloads of rear-view videos and deletes them from local storage, the cloud or the
 * device, reporting to a LoadingView4 view. A download is refused when the same URL is already
 * queued or the file already exists; otherwise MultimediaDownManager takes over. Device deletions
 * run one at a time: deleteFromIndex walks the list and suspends on deleteMedia, which turns the
 * DrSdk callback into a coroutine result.
 */
package unnamed

import com.iot.chinamobile.retrofit.download.DownInfo
import com.qihoo.dr.DrConstants
import com.qihoo.dr.connector.camera511.DrSdk
import com.qihoo.dr.task.listener.DeleteListener
import com.qihoo.dr.utils.DrToast
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.CloudVideo
import iot.chinamobile.rearview.model.bean.Multimedia
import iot.chinamobile.rearview.model.bean.Photo
import iot.chinamobile.rearview.model.bean.RearVideo
import iot.chinamobile.rearview.model.bean.Video
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class VideoPresenter : CoroutinePresenter<LoadingView4>() {

    fun downVideo(
        video: RearVideo
    ) {
        // Builds the local path only when none is set; the non-null assertion below relies on
        // this.
        if (video.mFilePath.isNullOrEmpty()) {
            video.buildFilePath()
        } else {
            if (video.mFilePath.isNullOrBlank() || "" == video.mFilePath) {
                video.buildFilePath()
            }
        }

        val all = DownloadManager.getInstance().queryDownAll()
        val info = DownInfo(video.mUrl)
        // Stops with a message if any listed download has the same URL as a DownInfo made from
        // this video's URL.
        for (downInfo in all) {
            if (downInfo.url == info.url) {
                view.showMessage(getAppString(R.string.file_is_downing))
                return
            }
        }
        val localFilePath = video.mFilePath!!
        if (FileUtil.existsInStorage(localFilePath)) {
            view.showMessage(getAppString(R.string.file_exist))
            return
        }

        view.hideLoading3()
        MainScope().launch {
            MultimediaDownManager.getInstance().startDown(
                listOf(video)
            )
        }
    }

    fun deleteVideoFromLocal(video: RearVideo) {
        MainScope().launch {
            // Both the video file and its first-frame image are deleted on the Default dispatcher;
            // a null path for either throws at the !! assertion.
            withContext(Dispatchers.Default) {
                FileUtil.deleteFile(video.mFilePath!!)
                FileUtil.deleteFile(video.videoFirstFrame!!)
            }

            view.showLoading()
        }
    }


    fun deleteCloudVideo(video: RearVideo) {

        // The cast throws ClassCastException for any RearVideo that is not a CloudVideo, and a
        // null uuid makes the call do nothing.
        video as CloudVideo

        video.uuid?.let {
            launch {

                // Illegal-event videos use their own delete endpoint; every other type goes to
                // deleteVideos with the same uuid.
                if (video.type == EventType.ILLEGAL.name) {
                    startSimpleJob(getApiWithToken().deleteIllegalVideo(it),true) {
                        view.showLoading()
                    }
                } else {
                    startSimpleJob(getApiWithToken().deleteVideos(it),true) {
                        view.showLoading()
                    }
                }


            }
        }

    }

    @Synchronized
    private fun runIfNotEmpty(list: List<Multimedia>?, block: (List<Multimedia>) -> Unit) {
        list?.takeIf { it.isNotEmpty() }?.let(block)
    }

    // Deletes the items one at a time, moving on to the next index even when a deletion fails.
    @Synchronized

    fun deleteFromIndex(mediaList: List<Multimedia>, i: Int = 0) {

        // Stop case after the last index: for three items the calls run with i = 0, 1, 2 and end
        // at i = 3.
        if (i >= mediaList.size) {
            view.showLoading()
            view.hideLoading()
            return
        }

        view.showLoading(false)
        Logger.log("showLoading....... ")


        // Each step works on a copy, so later steps see the same items as the first call.
        val list = ArrayList<Multimedia>()
        list.addAll(mediaList)

        runIfNotEmpty(list) { items ->
            launch {
                try {
                    withContext(Dispatchers.IO) {
                        deleteMedia(items.get(i))
                    }
                    // The next deletion starts only after this one resumes, so items are deleted
                    // in index order, one at a time.
                    deleteFromIndex(list, i + 1)
                } catch (e: Exception) {
                    // The exception message is the DrSdk error string, which is mapped to a string
                    // resource for the toast.
                    DrToast.showToast(DrConstants.errorCode2StrResID(e.message))
                    deleteFromIndex(list, i + 1)
                    e.printStackTrace()
                }
            }
        }
    }

    @Synchronized
    suspend fun deleteMedia(multimedia: Multimedia) =
        suspendCancellableCoroutine<Any?> { continuation ->
            val ids = ArrayList<String>()
            // Only a Video or Photo with a non-null id adds an id; any other item leaves the id
            // list empty when it is passed to DrSdk.
            if (multimedia is Video) {
                multimedia.id?.let { ids.add(it) }
            }
            if (multimedia is Photo) {
                multimedia.id?.let { ids.add(it) }
            }

            DrSdk.deleteFile(object : DeleteListener {
                override fun onSuccess() {
                    continuation.resume(0)
                }

                override fun onError(error: String?) {
                    continuation.resumeWithException(AppErrors.MessageException(error))
                }
            }, ids)

        }

}
