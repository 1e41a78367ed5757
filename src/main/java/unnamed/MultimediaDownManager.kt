/*
 * Serial download queue for Multimedia items, driven through the shared HttpDownManager. startDown
 * appends items to pendingList and starts the head when the queue was idle. The head stays in the
 * list while it downloads, and each onComplete or onError from downListener calls advanceQueue,
 * which drops the head and starts the next item. When the list empties, clearPending and complete
 * fire onFinish, hand the DownCounter tallies to the listener and show them in a toast. Callers
 * reach the single instance through getInstance.
 */
package unnamed

import android.annotation.SuppressLint
import android.util.Log
import android.widget.Toast
import com.iot.chinamobile.retrofit.download.DownInfo
import com.iot.chinamobile.retrofit.download.DownListener
import com.iot.chinamobile.retrofit.download.HttpDownManager
import iot.chinamobile.rearview.RearviewApplication
import iot.chinamobile.rearview.model.bean.CloudVideo
import iot.chinamobile.rearview.model.bean.Multimedia
import iot.chinamobile.rearview.model.bean.Video
import iot.chinamobile.rearview.widget.CircleNumberProgressBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MultimediaDownManager {

    /**
     * The head is the item in flight; only advanceQueue removes it, and only after its download
     * ends.
     */
    private val pendingList = mutableListOf<Multimedia>()
    private val downManager: HttpDownManager by lazy { HttpDownManager.getInstance() }
    /**
     * Counts accumulate across startDown calls until complete() resets them after the toast.
     */
    private val downResult by lazy { DownCounter() }
    private var progressBar: CircleNumberProgressBar? = null
    private var currentMedia:Multimedia?=null
    var listener: DownloadCallback? = null
    var onStart: ()->Unit =  NoOpStartCallback
    var onFinish: ()->Unit = NoOpFinishCallback

    private val downListener = object : DownListener<DownInfo>() {
        private var percent = 0
        // lastPercent is never reset between files, so a new download's first reports compare
        // against the previous file's last value.
        private var lastPercent = 0

        override fun onStart() {
        }

        @SuppressLint("WrongConstant")
        override fun onNext(baseDownEntity: DownInfo) {
            // Success is counted here, while onComplete advances the queue.
            downResult.incrementSucceeded()
            Logger.d("RearviewMirror", "下载完成:" + baseDownEntity.savePath)
            Log.d("CALLBACK", "MultimediaDownManager.java    onNext")
            listener?.onPause(baseDownEntity)
        }

        override fun onComplete(downInfo: DownInfo) {
            downInfo.setReadLength(0)
            downInfo.setListener(null)
            downManager.remove(downInfo)
            // Clearing currentMedia before advanceQueue lets clearPending empty the whole list if
            // the queue has ended.
            currentMedia = null
            listener?.onComplete(downInfo)
            advanceQueue()
            Logger.d("RearviewMirror", "onComplete:下载结束")
        }

        @SuppressLint("WrongConstant")
        override fun onError(baseDownEntity: DownInfo, throwable: Throwable) {
            super.onError(baseDownEntity, throwable)
            downResult.incrementFailed()
            // Deletes the partial file, and the queue moves on so that one failure does not stall
            // the rest.
            FileUtil.deleteFile(baseDownEntity.savePath)
            advanceQueue()
            listener?.onError(baseDownEntity,throwable.message.toString())
            Logger.d("RearviewMirror", "onError  " + throwable.message)
        }

        override fun onProgress(info: DownInfo, l: Long, l1: Long) {
            // Whole-number percent: 512 of 2048 bytes gives 25. An l1 of 0 throws
            // ArithmeticException.
            percent = (l * 100 / l1).toInt()
            // A first reading only seeds lastPercent; after that only changes reach the listener,
            // so readings of 25, 25, 26 report just 26.
            if (lastPercent == 0)
                lastPercent = percent
            if (percent != lastPercent) {
                lastPercent = percent
                listener?.onProgress(info, percent, progressBar)
            }
        }
    }

    companion object {
        fun getInstance() = InstanceHolder.instance
    }

    private object NoOpStartCallback: ()->Unit {
        override fun invoke() {
            // Do nothing
        }
    }

    private object NoOpFinishCallback: ()->Unit {
        override fun invoke() {
            // Do nothing
        }
    }

    private object InstanceHolder {
        val instance = MultimediaDownManager()
    }

    fun startDown(orgMultimediaList: List<Multimedia>, listener: DownloadCallback? = null) {
        // Fires even when the list turns out to be empty.
        onStart()
        val d = mutableListOf<Multimedia>()
        d.addAll(orgMultimediaList)

        // The total grows before any filtering, so items later skipped as duplicates still count
        // toward it.
        downResult.addTotal(d.size)
        // A null argument keeps the earlier listener instead of clearing it.
        if(null != listener){
            this.listener = listener
        }
        if(d.isEmpty()) return
        MainScope().launch {
            // The record lookup runs on IO, and the queue is then updated back on the main
            // dispatcher.
            val downingList = withContext(Dispatchers.IO) {
                DownloadManager.getInstance().queryAll()
            }
            // When DownloadManager has records, items are appended. The head starts now only if
            // the queue was empty; the rest run when advanceQueue reaches them. An item is appended
            // only if its url matches no record, and items without downInfo are skipped.
            if (!downingList.isNullOrEmpty()) {
                val wasIdle = pendingList.isEmpty()
                d.forEach { multimedia ->
                    val e = multimedia.downInfo
                    e?.let {
                        val isDowningMedia = downingList.any { downInfo -> downInfo.url == e.url }
                        if (!isDowningMedia && !pendingList.contains(multimedia)) {
                            pendingList.add( pendingList.size, multimedia)
                        }
                    }
                }
                if (wasIdle && pendingList.isNotEmpty())
                    startDownload(pendingList[0])
            } else {
                // This branch does no filtering: duplicates and items without downInfo are queued,
                // and startDownload reports the latter as errors and skips them.
                pendingList.addAll(d)
                if (pendingList.isNotEmpty())
                    startDownload(pendingList[0])
            }
        }
    }

    fun hasPending() = pendingList.isNotEmpty()

    fun containsMedia(multimedia:Multimedia)=pendingList.contains(multimedia)

    fun getFirstPending(): Multimedia? =
        pendingList.firstOrNull()

     /**
      * The active download keeps running; the other queued items are counted as failed, and
      * onCancelAll reaches the listener before it is dropped.
      */
     fun cancelAll() {
          this.clearPending()
          listener = null
     }

    private fun advanceQueue() {
        if (pendingList.isNotEmpty()) {
            pendingList.removeAt(0)
        }
        if (pendingList.isNotEmpty()) {
            startDownload(pendingList[0])
        } else {
            // On a normal finish the list is already empty, so this only sends onCancelAll to the
            // listener.
            this.clearPending()
            this.complete()
        }
    }

    private fun complete(){
        onFinish()
        listener?.setListener(downResult)

        if (downResult.totalCount > 0) {
            // Reset happens inside the coroutine after the toast text is built, so the listener
            // can read the counts until then.
            MainScope().launch {
                Toast.makeText(
                    RearviewApplication.instance.applicationContext,
                    "下载成功" + downResult.succeededCount + "个，失败" + downResult.failedCount + "个",
                    Toast.LENGTH_SHORT
                ).show()
                downResult.reset()
            }
        }
    }

    // Keeps only the item currently downloading; every other pending item counts as failed
    private fun clearPending(){
        val d = currentMedia
        if(null == d){
            pendingList.clear()
        }else {
            pendingList.removeAll {
                // Matching is by mUrl, so other pending items that share the active url are kept.
                if (it.mUrl != d!!.mUrl) {
                    downResult.incrementFailed()
                    true
                } else{
                    false
                }
            }
        }
        listener?.onCancelAll()
     }

    private fun startDownload(media: Multimedia) {
        val downInfo = media.downInfo
        if(null == downInfo) {
            // The error carries a null DownInfo, and advanceQueue then removes this head, stepping
            // through consecutive items that lack downInfo.
            listener?.onError(null,"下载信息缺失")
            advanceQueue()
            return
        }
        // The listener is attached before startDown so this download's callbacks reach
        // downListener.
        downInfo.setListener(downListener)
        currentMedia = media
        downManager.startDown(downInfo)
        listener?.onStart(downInfo)
        // The first-frame image is fetched separately for Video and CloudVideo items and is not
        // counted in downResult.
        if(media is Video){
            media.thumbnail?.let {
                DownFileHelper.create()
                    .downBitmapAndSave(it,media.createFirstFrameName(), AppConfig.getFirstFramePath())
            }
        }else if(media is CloudVideo){
            media.videoFirstFrame?.let {
                DownFileHelper.create()
                    .downBitmapAndSave(it,media.createFirstFrameName(), AppConfig.getFirstFramePath())
            }
        }
    }
}
