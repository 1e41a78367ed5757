/*
 * Drives a live video view of a vehicle terminal: it asks the backend to start or stop monitoring,
 * plays a pulled stream in the IjkVideoView, saves screenshots, and runs a one-second ticker.
 * setRequest stores the terminal id and request, then a debounced message on mHandler calls
 * startMonitor, whose response goes straight to the view. The ticker built by startTimer shares
 * currentRealTime, refreshEnable and tipEnable with stopAndRelease and stopTimer. stopMonitor
 * cancels both the ticker and any pending start before it calls the backend.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.widget.Toast

import com.google.gson.Gson

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.RearviewApplication
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.NoBodyEntity
import iot.chinamobile.rearview.model.bean.NullRequest
import iot.chinamobile.rearview.model.bean.RealTimeRequest
import iot.chinamobile.rearview.model.bean.StartTerminalMonitorResponse
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import luke.com.playerlibrary.widget.IjkVideoView

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tv.danmaku.ijk.media.player.IjkMediaPlayer

class RearviewMirrorPresenter(private val context: Context,
                              val view: SaveView,
                              private val imei: String,
                              private val videoPlayer: IjkVideoView) : BaseRepository() {

    /**
     * refreshEnable and tipEnable start in auto-stop mode; settingRefreshEnable switches to
     * keep-alive mode, where the ticker calls refreshStatus every 60 ticks and never stops
     * playback itself.
     */
    private var refreshEnable: Boolean = false
    private var tipEnable: Boolean = true
    private var videoPrepare: Boolean = false
    private var mTuuid: String = ""
    /**
     * Written by pauseTimer, resumeTimer and setRequest and read only through getTimerPaused; the
     * ticker does not check it.
     */
    private var timerPaused = false
    /**
     * Set only in setRequest, and startMonitor is reachable only through the message that
     * setRequest schedules, so the value is initialised before it is read.
     */
    private lateinit var currentRequest: RealTimeRequest
    val handler = Handler()

    /**
     * startTimer blocks a second ticker; runnable is null whenever no ticker is running.
     */
    private var startTimer = false
    private var runnable: Runnable? = null
    var currentRealTime: Int = 0
    private var rtmpurl = ""

    /**
     * Any message on this handler starts monitoring, since what is not checked; sendMsg tags
     * messages with MSGWHAT so a pending start can be replaced or cancelled.
     */
    private val mHandler = object : Handler() {
        @SuppressLint("WrongConstant")
        override fun handleMessage(msg: Message) {
            startMonitor()
        }
    }
    private val MSGWHAT = 1

    fun getTimerPaused(): Boolean {
        return timerPaused
    }

    private fun createRunnable() {
        runnable = object : Runnable {
            override fun run() {
                // A tick that runs after stopTimer cleared the flag ends without counting or
                // reposting.
                if (!startTimer) {
                    return
                }
                currentRealTime++

                if (currentRealTime % 60 == 0) {
                    if (refreshEnable) {
                        refreshStatus()
                    }
                }

                // 每播放满300秒停止播放
                if (currentRealTime % 300 == 0) {
                    if (tipEnable) {
                        Logger.info("RearviewMirror", "currentRealTime = $currentRealTime" + "  currentRealTime % TIPTIME = " + currentRealTime % 300)
                        // This clears startTimer and the runnable, and this tick ends without
                        // a repost.
                        stopAndRelease()
                        return
                    }
                }
                // Reposting keeps ticks one second apart until startTimer is cleared.
                handler.postDelayed(this, 1000)
            }
        }
    }

    private fun startMonitor() {
        // Both view callbacks run before the request is enqueued, and the response, successful or
        // not, goes unread to doResponse.
        view.onRequestStart()
        view.onCancel()
        getApi().startTerminalMonitor(mTuuid, currentRequest).enqueue(object : Callback<StartTerminalMonitorResponse> {
            override fun onResponse(call: Call<StartTerminalMonitorResponse>?, response: Response<StartTerminalMonitorResponse>?) {
                view.doResponse(response)
            }

            override fun onFailure(call: Call<StartTerminalMonitorResponse>?, throwable: Throwable?) {
                view.doFailure(throwable)
            }
        })
    }

    private fun sendMsg() {
        // Dropping a pending start first makes repeated calls within 500 ms collapse into one
        // startMonitor call, timed from the last call.
        if (mHandler.hasMessages(MSGWHAT)) {
            mHandler.removeMessages(MSGWHAT)
        }
        mHandler.sendEmptyMessageDelayed(MSGWHAT, 500)
    }

    private fun stopAndRelease() {
        pauseVideo()
        stopTimer()

        view.onLoaded()
    }


    /**
     * @return 当前播放源
     */
    fun playPullUrl(pullUrl: String): String {
        // The returned value is pullUrl itself; keeping it in rtmpurl lets later startPlayback
        // calls reuse it.
        rtmpurl = pullUrl
        startPlayback()
        return rtmpurl
    }

    private fun pauseVideo() {
        videoPlayer.pause()
        videoPlayer.release(true)
    }

    /**
     * Nothing in this class switches back to auto-stop mode.
     */
    fun settingRefreshEnable() {
        refreshEnable = true
        tipEnable = false
    }

    fun setVideoPrepare(videoPrepare: Boolean) {
        this.videoPrepare = videoPrepare
    }

    fun startTimer() {
        // A call while the ticker runs is ignored and does not reset the count.
        if (!startTimer) {
            currentRealTime = 0
            startTimer = true
            createRunnable()
            handler.post(runnable)
        }
    }

    fun stopTimer() {
        Logger.info("RearviewMirror", "STOP DOWN TIME")
        currentRealTime = 0
        startTimer = false
        // Nulling the runnable and zeroing the count lets the next startTimer build a fresh ticker
        // from 0.
        handler.removeCallbacks(runnable)
        runnable = null
    }

    /**
     * 截屏
     */
    fun captureScreenshot() {
        // shortcut may return null, in which case saveBitmap only logs.
        saveBitmap(videoPlayer.shortcut)
    }

    fun startPlayback() {
        Logger.info("RearviewMirror", "RTMP = $rtmpurl")
        // The current stream is paused and released before the URI stored in rtmpurl is set.
        if (videoPlayer.isPlaying) {
            videoPlayer.pause()
        }
        videoPlayer.release(true)
        videoPlayer.setVideoURI(Uri.parse(rtmpurl))

    }

    /**
     * 播放、暂停
     */
    fun togglePlayback() {
        // A prepared video, or a player without background play, is stopped and released;
        // otherwise playback moves to the background.
        if (videoPrepare || !videoPlayer.isBackgroundPlayEnabled()) {
            videoPlayer.stopPlayback()
            videoPlayer.release(true)
            videoPlayer.stopBackgroundPlay()
        } else {
            videoPlayer.enterBackground()
        }

        IjkMediaPlayer.native_profileEnd()
    }

    private fun refreshStatus() {
        Logger.info("RearviewMirror", "refresh")

        // Outcomes are only logged and never reach the view; on an HTTP error the error body is
        // read into the log.
        getApi().resumeMonitor(mTuuid, NullRequest()).enqueue(object : Callback<NoBodyEntity> {
            override fun onResponse(call: Call<NoBodyEntity>?, response: Response<NoBodyEntity>?) {
                if (response != null) {
                    if (response.isSuccessful) {
                        Logger.info("RearviewMirror", "refresh  success")
                    } else {
                        Logger.error("RearviewMirror", "refresh  fail ${response.errorBody()?.string()}")
                    }
                }
            }

            override fun onFailure(call: Call<NoBodyEntity>?, t: Throwable?) {
                Logger.error("RearviewMirror", "refresh  fail")
            }

        })
    }

    fun setRequest(tuuid: String, body: RealTimeRequest, doDelay: Boolean) {
        resumeTimer()
        this.mTuuid = tuuid
        this.currentRequest = body
        // When doDelay is true the values are only stored and no start is scheduled.
        if (!doDelay)
            sendMsg()
    }

    fun pauseTimer() {
        timerPaused = true
    }

    fun resumeTimer() {
        timerPaused = false
    }

    /**
     * 关闭实时监控
     */
    fun stopMonitor(tuuid: String) {
        view.onRequestStart()
        // Removing the pending message keeps a debounced startMonitor from firing after the stop
        // request.
        stopTimer()
        mHandler.removeMessages(MSGWHAT)

        getApi().stopMonitor(tuuid, NullRequest()).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                // Here onFinish comes before the result; in onFailure it comes after onError2.
                view.onFinish()
                if (response != null) {
                    if (response.isSuccessful) {
                        view.onSuccess(NoBodyEntity())
                    } else {
                        try {
                            view.onError2(Gson().fromJson(response.errorBody()?.string(), ErrorResult::class.java))
                        } catch (e: Exception) {
                            // 错误信息无法解析时忽略
                        }
                    }
                } else {
                    // A null response reports the stock errorResult value.
                    view.onError2(errorResult)
                }
            }

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                // Falls back to networkErrorMessage when the throwable or its message is null.
                view.onError2(ErrorResult(errorMsg = t?.message ?: networkErrorMessage))
                view.onFinish()
            }
        })
    }


    /**
     * 保存截屏
     */
    private fun saveBitmap(bitmap: Bitmap?) {
        bitmap?.let {
            Logger.info("REALTIME_", "BITMAP  != NULL")
            var filePicture: File? = null
            var filePath: String = ""
            var fileDir = File(AppConfig.screenShotDir())
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }
            try {
                // filePath is always empty here, so the name is the current time in milliseconds
                // plus .png; for 1000 ms that gives <dir>/1000.png.
                val file = File(
                        if (TextUtils.isEmpty(filePath)) fileDir.absoluteFile.toString() + "/" + System.currentTimeMillis() + ".png"
                        else filePath)
                if (!file.exists()) {
                    file.createNewFile()
                }
                val outStream = FileOutputStream(file)
                try {
                    // PNG is lossless, so Bitmap.compress ignores the quality value 90.
                    it.compress(Bitmap.CompressFormat.PNG, 90, outStream)
                    outStream.flush()
                } finally {
                    outStream.close()
                }
                // filePicture is set only after the write completes, so a failed write triggers no
                // media scan and no toast.
                filePicture = file
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (filePicture != null) { // 更新图库
                MediaScanner.scanFile(RearviewApplication.instance.applicationContext, filePicture)
                Toast.makeText(context, context.getString(R.string.had_saved_to_ablum), Toast.LENGTH_SHORT).show()
            }
        }

        // Logs the null case that the let block above skipped.
        bitmap ?: Logger.info("REALTIME_", "BITMAP  == NULL")

    }

    fun showErrorDialog(info: String, activity: Activity, doOk: () -> Unit, onCancel: (() -> Unit)?) {
        AlertDialog.Builder(activity)
                .setMessage(info)
                .setPositiveButton(activity.resources.getString(R.string.VideoView_error_reTry), { _, _ ->
                    doOk()
                })
                .setNegativeButton(activity.resources.getString(R.string.VideoView_error_cancel), { _, _ ->
                    if (onCancel == null || onCancel() == null) {
                        activity.finish()
                    }
                })
                .let {
                    // Back presses and outside taps cannot dismiss the dialog, so one of the two
                    // buttons must be chosen.
                    it.setCancelable(false)
                }
                .show()

    }

    fun getCamearArgs(terminal: VehicleIntelligentTerminal): Array<Boolean> {
        val terminalCameraType = terminal.terminalCameraType
        // The type string is compared with each SeatPosition name; for example "FRONT_BACK" yields
        // SeatPosition.FRONT_BACK.seatFlags.
        return when {
            terminalCameraType == SeatPosition.NONE.name ->
                SeatPosition.NONE.seatFlags
            terminalCameraType == SeatPosition.FRONT.name ->
                SeatPosition.FRONT.seatFlags
            terminalCameraType == SeatPosition.MIDDLE.name ->
                SeatPosition.MIDDLE.seatFlags
            terminalCameraType == SeatPosition.BACK.name ->
                SeatPosition.BACK.seatFlags
            terminalCameraType == SeatPosition.FRONT_MIDDLE.name ->
                SeatPosition.FRONT_MIDDLE.seatFlags
            terminalCameraType == SeatPosition.FRONT_BACK.name ->
                SeatPosition.FRONT_BACK.seatFlags
            terminalCameraType == SeatPosition.FRONT_MIDDLE_BACK.name ->
                SeatPosition.FRONT_MIDDLE_BACK.seatFlags
            terminalCameraType == SeatPosition.MIDDLE_BACK.name ->
                SeatPosition.MIDDLE_BACK.seatFlags
            else -> {
                // A null or unknown type is logged and treated as NONE.
                Logger.error("没有相关参数  " + terminal.terminalCameraType)
                SeatPosition.NONE.seatFlags
            }
        }
    }

    companion object
}
