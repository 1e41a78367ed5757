/*
 * Plays a list of rear-view videos passed in the launching Intent, one at a time, in an
 * IjkMediaPlayer-backed view driven by an AndroidMediaController. setupViews reads the list and
 * start index, completes paths, URLs and download state for entries that are not local, then
 * updateCurrentVideo picks the current entry and loadCurrentVideo hands the player either the
 * downloaded file or the URL. Listeners wired in onLoadingReset drive the buffering spinner, the
 * retry dialog, auto-advance on completion and the sliding title bar. Layout and requested
 * orientation follow configuration changes, the controller's expand button and a sensor listener
 * gated by the system auto-rotate setting. Menu actions download or delete through the presenter,
 * and the outcome flags travel back in cloudIntent, which finish always returns.
 */
package iot.chinamobile.rearview.ui.activity

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowManager
import android.widget.PopupMenu
import android.widget.TableLayout
import android.widget.Toast
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineMvpActivity
import iot.chinamobile.rearview.model.bean.Multimedia
import iot.chinamobile.rearview.model.bean.RearVideo
import kotlinx.android.synthetic.main.activity_video.*
import luke.com.playerlibrary.widget.AndroidMediaController
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import luke.com.playerlibrary.widget.ControllShowListener
import unnamed.DateUtils
import unnamed.DialogManager
import unnamed.DownloadManager
import unnamed.LoadingView4
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.MediaDownloader
import unnamed.MultimediaDownManager
import unnamed.ScreenUtils
import unnamed.VideoPresenter
import unnamed.buildFilePath
import unnamed.completeUrls
import unnamed.doAfterAnimation
import unnamed.goneView
import unnamed.showView
import unnamed.updateDownState
import java.util.ArrayList
import java.util.Date

/**
 * The activity is its own LoadingView4, so presenter callbacks such as showLoading and
 * hideLoading3 land here, and it also receives popup menu clicks.
 */
class VideoActivity : CoroutineMvpActivity<LoadingView4, VideoPresenter>(), PopupMenu.OnMenuItemClickListener,
    LoadingView4 {


    //暂停时的播放位置，resume时跳转到该位置
    private var resumePosition = 0
    /**
     * Set after super.onBackPressed; releasePlayer reads it in onStop to skip background play when
     * the user left with Back.
     */
    private var isBackPressed = false
    /**
     * Lazy, so the dialog manager is built on first use rather than during construction.
     */
    private val dialogHelper by lazy { DialogManager(this) }
    //视频列表
    private val terminalVideos: ArrayList<RearVideo> by lazy { intent.getParcelableArrayListExtra<RearVideo>("video") }

    //当前播放
    private lateinit var currentTerminalVideo: RearVideo
    //是否为从本地直接跳进来
    private val isFromLocal: Boolean by lazy { intent.getIntExtra("FROM", 0) == 1 }

    /**
     * Collects TAG_DELETE and TAG_DOWN flags; finish attaches it to the result whether or not any
     * flag was set.
     */
    private val cloudIntent: Intent by lazy { Intent() }
    //视频title显示状态
    private var titleVisible = true
    //管理播放  且显示控制面板
    private val controller: AndroidMediaController by lazy { AndroidMediaController(this@VideoActivity) }
    /**
     * Kept so item clicks and layout switches can dismiss the open menu.
     */
    private var popupMenu: PopupMenu? = null

    override fun createPresenter(): VideoPresenter {
        return VideoPresenter()
    }

    /**
     * The layout is chosen from the configuration the activity starts in. myOrientionListener is
     * lateinit and must be assigned before enableOrientationListener and onDestroy touch it. The
     * canDetectOrientation check enables the listener whenever the sensor is usable, whatever the
     * auto-rotate setting; each rotation it requests still passes through the auto-rotate check in
     * enableOrientationListener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitLayout()
        } else {
            setLandscapeLayout()
        }
        myOrientionListener = VideoOrientationListener(this)
        enableOrientationListener()

        if (myOrientionListener.canDetectOrientation()) {
            myOrientionListener.enable()
        } else {
            myOrientionListener.disable()
        }
    }


    /**
     * Order matters: the player gets its controller first, initVideoData then assigns
     * currentTerminalVideo, and only after that can loadCurrentVideo read it.
     */
    override fun setupViews() {
        super.setupViews()
        initPlayer()
        initVideoData()
        loadCurrentVideo()
    }

    /**
     * Shows the loading animation, attaches the controller, loads the native ijk libraries and
     * starts native profiling, which releasePlayer ends. An empty TableLayout is set as the HUD
     * view.
     */
    private fun initPlayer() {
        ImageLoader.loadResId(this, R.drawable.loading_video, iv_loading)

        mVideo.setMediaController(controller)
        IjkMediaPlayer.loadLibrariesOnce(null)
        IjkMediaPlayer.native_profileBegin("libijkplayer.so")
        val hudView = TableLayout(this)
        mVideo.setHudView(hudView)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video
    }


    override fun initView() {

    }

    /**
     * While any download is pending every action is refused with a toast. deviceDown always goes
     * to the presenter; otherDown uses MediaDownloader for source 1 and the presenter for 2 and 4,
     * and does nothing for other sources. Local deletion (source 1) runs at once, with no dialog.
     * Other sources ask first, with the cloud title for 2 and the terminal title otherwise; on
     * confirm the player is paused and released before the presenter deletes, and for sources
     * without a branch confirming only stops the player. Returning true marks the click as
     * consumed.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        popupMenu?.dismiss()
        if (MultimediaDownManager.getInstance().hasPending()) {
            showToast("有视频或图片正在下载，请下载完成后再试")
            return true
        }
        when (item.itemId) {
            R.id.deviceDown -> {
                presenter.downVideo(currentTerminalVideo)
            }
            R.id.otherDown -> when (currentFrom) {
                1 -> {
                    MediaDownloader.downloadMedia(currentTerminalVideo as Multimedia, notify = true)
                }
                2 -> {
                    presenter.downVideo(currentTerminalVideo)
                }
                4 -> {
                    presenter.downVideo(currentTerminalVideo)
                }
            }
            R.id.otherDelete -> {
                if (currentFrom == 1) {
                    presenter.deleteVideoFromLocal(currentTerminalVideo)
                    return true
                }
                val title = when (currentFrom) {
                    2 -> getString(R.string.tip_title_video_delete_cloud)
                    else -> getString(R.string.tip_title_video_delete_terminal)
                }
                val content = getString(R.string.tip_content_video_delete)
                dialogHelper.showDeleteDialog(title = title, content = content) {
                    mVideo.pause()
                    mVideo.release(true)
                    when (currentFrom) {
                        2 -> {
                            presenter.deleteCloudVideo(currentTerminalVideo)
                        }
                        1 -> {
                            presenter.deleteVideoFromLocal(currentTerminalVideo)
                        }
                        4 -> {
                            presenter.deleteFromIndex(listOf(currentTerminalVideo))
                        }
                    }
                }


            }
        }

        return true
    }

    /**
     * Resolves a Context from the receiver: an activity is used as is, and a fragment supplies its
     * context. A null context shows nothing, and any other receiver type throws.
     */
    private fun showToast(text: String) {
        val receiver: Any = this
        val context: Context? = when (receiver) {
            is AppCompatActivity -> receiver
            is Fragment -> receiver.context
            else -> throw IllegalArgumentException("不支持该类型 ${receiver.javaClass.simpleName}")
        }

        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Source 0 gets the device menu; every other source gets the menu with a delete entry. The
     * menu is stored so it can be dismissed later.
     */
    private fun showPopupMenuFor(view: View) {
        val p = PopupMenu(this@VideoActivity, view)
        popupMenu = p
        p.menuInflater.inflate(
            if (currentFrom == 0) R.menu.video_menu_device else R.menu.viedeo_menu_with_delete,
            p.menu
        )
        p.setOnMenuItemClickListener(this@VideoActivity)
        p.show()
    }

    /**
     * Index into terminalVideos; playPrevious and playNext move it and restore it when a step
     * would leave the list.
     */
    private var currentPosition = 0
    /**
     * For entries that are not local, each RearVideo is cast to Multimedia and gets its file path,
     * full URLs against the download base URL and its download state. This has to happen before
     * updateCurrentVideo, which reads isDown, mFilePath and mUrl.
     */
    private fun initVideoData() {
        currentPosition = intent.getIntExtra("position", 0)
        if (!isFromLocal) {
            terminalVideos.forEach { it ->
                val multimedia = it as Multimedia
                multimedia.buildFilePath()
                multimedia.completeUrls(DownloadManager.getInstance().getBaseUrl())
                multimedia.updateDownState()
            }
        }

        updateCurrentVideo()
    }

    /**
     * Throws if currentPosition is outside the list. The player is released with true only when
     * the entry is not downloaded. For the title, the timestamp is the part of the file name
     * before the first underscore. For example, "/v/123456_a.mp4" gives 123456, read as
     * milliseconds by Date. A name like "clip.mp4" does not parse, so mTimestamp is used instead.
     */
    private fun updateCurrentVideo() {
        currentTerminalVideo = terminalVideos[currentPosition]

        mVideo.release(!currentTerminalVideo.isDown)
        // 优先使用文件名中的时间戳
        var time = currentTerminalVideo.mFilePath?.substringAfterLast("/")?.substringBefore("_")?.toLongOrNull()
        if (time == null)
            time = currentTerminalVideo.mTimestamp

        mTitle.setTitleText(DateUtils.formatDateTime(Date(time)))
    }

    /**
     * Stops sensor callbacks so they no longer set the orientation of a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        myOrientionListener.disable()
    }


    /**
     * Only two modes; the reverse orientations map onto these when the controller mode is set.
     */
    enum class Orientation {
        PORTRAIT,
        LAND
    }


    /**
     * Called by the controller's expand button. The controller mode is updated before the new
     * orientation is requested. For example, after setLandscapeLayout has requested
     * SENSOR_LANDSCAPE, this switches to plain PORTRAIT. The view is resized later, in
     * onConfigurationChanged.
     */
    private fun toggleOrientation() {
        // SCREEN_ORIENTATION_LANDSCAPE and the SENSOR_LANDSCAPE set by setLandscapeLayout count
        // as landscape. Any other value switches to landscape.
        val newOrientation = if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
            requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setOrientation(Orientation.PORTRAIT)
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            setOrientation(Orientation.LAND)
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        requestedOrientation = newOrientation
    }

    /**
     * Any orientation other than landscape, including undefined, takes the portrait layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.info("ConfigChange..", newConfig.orientation.toString())
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeLayout()
        } else {
            setPortraitLayout()
        }
    }

    /**
     * @see toggleOrientation
     * @see setLandscapeLayout
     */
    private fun setPortraitLayout() {
        // Sizes the video to the full width and to the screen height minus the title bar. For
        // example, a 1080x1920 screen with a 150 px title gives 1080x1770. The video leaves full
        // screen, and sensor portrait lets the device flip between portrait and reverse portrait.
        popupMenu?.dismiss()
        val screenSize = ScreenUtils.getScreenSize(this)
        setOrientation(Orientation.PORTRAIT)
        val layoutParams = mVideo.layoutParams
        layoutParams.height = screenSize[1] - mTitle.height
        layoutParams.width = screenSize[0]
        mVideo.layoutParams = layoutParams
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    }

    /**
     * The video fills the whole screen and the window goes full screen. Sensor landscape allows
     * either landscape side.
     */
    private fun setLandscapeLayout() {
        popupMenu?.dismiss()
        val screenSize = ScreenUtils.getScreenSize(this)
        val layoutParams = mVideo.layoutParams
        setOrientation(Orientation.LAND)
        layoutParams.height = screenSize[1]
        layoutParams.width = screenSize[0]
        mVideo.layoutParams = layoutParams

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

    }

    /**
     * Resume is skipped while the error dialog is pending. A position of 0 means none was saved,
     * so no seek is made.
     */
    override fun onResume() {
        super.onResume()

        if (!hasError) {
            mVideo.resume()
            if (resumePosition > 0) {
                mVideo.seekTo(resumePosition)

            }
        }
    }

    /**
     * The saved position comes back in onResume.
     */
    override fun onPause() {
        super.onPause()
        mVideo.setScreenOnWhilePlaying(false)
        mVideo.pause()
        resumePosition = mVideo.currentPosition
    }

    /**
     * Retrying clears hasError and reloads the current entry; declining closes the activity.
     */
    private fun showPlayError() {
        dialogHelper.showCustomConfirmDialog(content = "播放错误,是否重播？", doYes = {
            hasError = false
            loadCurrentVideo()
        }) {
            finish()
        }
    }

    /**
     * Set by the error listener and cleared by a retry; while it is set, onResume leaves the
     * player alone.
     */
    private var hasError = false
    /**
     * Source 3 hides the settings button. The title's back action finishes the activity, and its
     * settings action opens the popup anchored at popview.
     */
    override fun onLoadingReset() {
        super.onLoadingReset()

        if (currentFrom == 3) mTitle.setSettingVisible(false)
        mTitle.setClickListeners({
            finish()
        }) {
            showPopupMenuFor(popview)
        }

        // The title slides by its own height. titleVisible changes only when an animation ends,
        // and each callback starts its animation only when the title is in the opposite state.
        mVideo.setControllShowListener(object : ControllShowListener {
            override fun onShow() {
                val animator = ObjectAnimator.ofFloat(
                    mTitle,
                    "translationY",
                    -mTitle.height.toFloat(),
                    0.toFloat()
                )

                animator.doAfterAnimation {
                    titleVisible = true
                }
                if (!titleVisible) animator.start()
            }

            override fun onHide() {
                val animator = ObjectAnimator.ofFloat(
                    mTitle,
                    "translationY",
                    0.toFloat(),
                    -mTitle.height.toFloat()
                )

                animator.doAfterAnimation {
                    titleVisible = false
                }
                if (titleVisible) animator.start()
            }
        })

        // Completion calls playNext with isNext false, so finishing the last entry closes the
        // activity.
        mVideo.setOnCompletionListener {
            playNext()
        }
        // Hides the blank cover shown while switching entries, starts playback and keeps the
        // screen on.
        mVideo.setOnPreparedListener { _ ->

            mBlank.goneView()

            mVideo.start()
            mVideo.setScreenOnWhilePlaying(true)
            Logger.info(
                "REALTIME_",
                "setOnPreparedListener"
            )
        }
        // Saves the position so onResume can seek back to it, hides the spinner and asks whether
        // to retry. Returning true marks the error as handled here.
        mVideo.setOnErrorListener { _, il, i2 ->
            Logger.info(
                "REALTIME_",
                "setOnErrorListener    il = $il     i2 = $i2"
            )
            resumePosition = mVideo.currentPosition
            hasError = true
            mLoading.goneView()
            showPlayError()

            true
        }
        // The log names come from this mapping itself. Codes 701 and 702 show and hide the
        // buffering spinner, and codes 100, 1 and -10000 also show a toast. All other listed codes
        // are only logged. Returning false leaves the event unhandled.
        mVideo.setOnInfoListener { p0, p1, p2 ->
            Logger.info(
                "REALTIME_",
                "setOnInfoListener  p0 = $p0    info = $p1   p2 = $p2"
            )
            when (p1) {
                701 -> {
                    mLoading.showView()
                    Logger.info(logTag, "MEDIA_INFO_BUFFERING_START")
                }
                702 -> {
                    mLoading.goneView()
                    Logger.info(logTag, "MEDIA_INFO_BUFFERING_END")
                }
                100 -> {
                    showToast("视频播放中断")
                    Logger.info(logTag, "MEDIA_ERROR_SERVER_DIED")
                }
                1 -> {
                    showToast("MEDIA_ERROR_UNKNOWN")
                    Logger.info(logTag, "MEDIA_ERROR_UNKNOWN")
                }


                2 -> Logger.info(logTag, "MEDIA_INFO_STARTED_AS_NEXT")
                3 -> Logger.info(
                    logTag,
                    "MEDIA_INFO_VIDEO_RENDERING_START"
                )

                700 -> Logger.info(
                    logTag,
                    "MEDIA_INFO_VIDEO_TRACK_LAGGING"
                )


                703 -> Logger.info(
                    logTag,
                    "MEDIA_INFO_NETWORK_BANDWIDTH"
                )

                800 -> Logger.info(
                    logTag,
                    "MEDIA_INFO_BAD_INTERLEAVING"
                )

                801 -> Logger.info(
                    logTag,
                    "MEDIA_INFO_NOT_SEEKABLE"
                )


                802 -> Logger.info(
                    logTag,
                    "MEDIA_INFO_METADATA_UPDATE"
                )
                900 -> Logger.info(
                    logTag,
                    "MEDIA_INFO_TIMED_TEXT_ERROR"
                )


                901 -> Logger.info(
                    logTag,
                    "MEDIA_INFO_UNSUPPORTED_SUBTITLE"
                )
                902 -> Logger.info(
                    logTag,
                    "MEDIA_INFO_SUBTITLE_TIMED_OUT"
                )
                10001 -> Logger.info(
                    logTag,
                    "MEDIA_INFO_VIDEO_ROTATION_CHANGED"
                )
                10002 -> Logger.info(
                    logTag,
                    "MEDIA_INFO_AUDIO_RENDERING_START"
                )
                10003 -> Logger.info(
                    logTag,
                    "MEDIA_INFO_AUDIO_DECODED_START"
                )

                10004 -> Logger.info(
                    logTag,
                    "MEDIA_INFO_VIDEO_DECODED_START"
                )
                10005 -> Logger.info(
                    logTag,
                    "MEDIA_INFO_OPEN_INPUT"
                )
                10006 -> Logger.info(
                    logTag,
                    "MEDIA_INFO_FIND_STREAM_INFO"
                )
                10007 -> Logger.info(
                    logTag,
                    "MEDIA_INFO_COMPONENT_OPEN"
                )
                10100 -> Logger.info(
                    logTag,
                    "MEDIA_INFO_MEDIA_ACCURATE_SEEK_COMPLETE"
                )

                8001 -> Logger.info(
                    logTag,
                    "MEDIA_EDIT_CUT_STREAM_FAIL"
                )
                8002 -> Logger.info(
                    logTag,
                    "MEDIA_EDIT_CUT_STREAM_SUCCESS"
                )



                -10000 -> showToast("不支持的视频格式")
                -1010 -> Logger.info(
                    logTag,
                    "MEDIA_ERROR_UNSUPPORTED"
                )

                -1007 -> Logger.info(
                    logTag,
                    "MEDIA_ERROR_MALFORMED"
                )
                -1004 -> Logger.info(
                    logTag,
                    "MEDIA_ERROR_IO"
                )
                -110 -> Logger.info(
                    logTag,
                    "MEDIA_ERROR_MALFORMED"
                )
                200 -> Logger.info(
                    logTag,
                    "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK"
                )

            }

            false
        }

        // The next button passes isNext true, so at the last entry it stays put instead of
        // closing. The mute button toggles sound, and the expand button toggles orientation.
        controller.setPreNextListener({ playPrevious() }, { playNext(true) })

        controller.setmVoiceListener { mVideo.toggleMute() }
        controller.setmExListener {
            toggleOrientation()
        }
    }

    /**
     * At index 0 the decrement is undone and nothing changes. Otherwise the player is stopped and
     * released, and the blank cover hides the old frame until onPrepared.
     */
    private fun playPrevious(isNext: Boolean = false) {
        mLoading.goneView()
        currentPosition--
        if (currentPosition < 0) {
            currentPosition++
            return
        }
        mVideo.setScreenOnWhilePlaying(false)
        mVideo.pause()
        mVideo.release(true)

        mBlank.showView()
        updateCurrentVideo()
        loadCurrentVideo()
    }

    /**
     * With 3 entries at index 2, the index becomes 3, which is past the end at 2. From the next
     * button it returns to 2 and stops there. From completion it restores portrait, releases the
     * player and finishes, and any exception on that path is only logged.
     */
    private fun playNext(isNext: Boolean = false) {
        mLoading.goneView()
        currentPosition++
        if (currentPosition > terminalVideos.size - 1) {
            if (isNext) {
                currentPosition--
                return
            }
            try {
                setPortraitLayout()
                mVideo.pause()
                mVideo.release(true)
                finish()
            } catch (e: Exception) {
                Logger.error(
                    "Error__",
                    "${e.message.toString()}")
            }
            return
        }
        mVideo.setScreenOnWhilePlaying(false)
        mVideo.pause()
        mVideo.release(true)

        mBlank.showView()
        updateCurrentVideo()
        loadCurrentVideo()
    }

    /**
     * Holds the current entry's URL.
     */
    lateinit var path: String
    /**
     * Throws NullPointerException when mUrl is null, even if a downloaded file exists. Downloaded
     * entries play from mFilePath; if setting that path throws, the player falls back to the URL.
     */
    fun loadCurrentVideo() {
        path = currentTerminalVideo.mUrl?.let { it } ?: throw NullPointerException()

        if (currentTerminalVideo.isDown) {
            try {
                mVideo.setVideoPath(currentTerminalVideo.mFilePath)
            } catch (e: Exception) {
                mVideo.setVideoURI(Uri.parse(currentTerminalVideo.mUrl))
            }
        } else {
            mVideo.setVideoURI(Uri.parse(path))
        }
    }

    /**
     * Releases the player every time the activity stops, not only when it finishes.
     */
    override fun onStop() {
        super.onStop()
        releasePlayer()
    }

    /**
     * Unless the user left with Back, an enabled background play moves the player to the
     * background instead of stopping it. In every other case playback stops and the player and
     * background play are released. Native profiling started in initPlayer ends here.
     */
    private fun releasePlayer() {
        if (!isBackPressed) {
            if (mVideo.isBackgroundPlayEnabled()) {
                mVideo.enterBackground()
            } else {
                mVideo.stopPlayback()

                mVideo.release(true)
                mVideo.stopBackgroundPlay()
            }
        } else {
            mVideo.stopPlayback()
            mVideo.release(true)
            mVideo.stopBackgroundPlay()
        }
        IjkMediaPlayer.native_profileEnd()
    }

    override fun showMessage(info: String) {
        showToast(info)
    }

    /**
     * Shows no loading UI here: it restores portrait, sets TAG_DELETE on the result and closes the
     * activity.
     */
    override fun showLoading() {


        setPortraitLayout()
        cloudIntent.putExtra("TAG_DELETE", true)
        finish()
    }

    /**
     * Result code -1 is Activity.RESULT_OK, so callers always get cloudIntent with whatever flags
     * were set.
     */
    override fun finish() {
        setResult(-1, cloudIntent)
        super.finish()
    }

    /**
     * Only records TAG_DOWN; the activity stays open.
     */
    override fun hideLoading3() {
        cloudIntent
            .putExtra("TAG_DOWN", true)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        isBackPressed = true
    }

    companion object {

        /**
         * The "FROM" extra feeds both currentFrom and isFromLocal (value 1).
         */
        fun startFromActivity(
            activity: Activity, videos: ArrayList<RearVideo>,
            position: Int, from: Int, requestCode: Int
        ) {
            activity.startActivityForResult(Intent(
                activity,
                VideoActivity::class.java
            )
                .putParcelableArrayListExtra("video", videos)
                .putExtra("position", position)
                .putExtra("FROM", from), requestCode)
        }


        /**
         * Uses a fixed request code of 1002, since the fragment variant takes none.
         */
        fun startFromFragment(
            fragment: Fragment, videos: ArrayList<RearVideo>,
            position: Int, from: Int
        ) {

            fragment.startActivityForResult(Intent(
                fragment.context,
                VideoActivity::class.java
            )
                .putParcelableArrayListExtra("video", videos)
                .putExtra("position", position)
                .putExtra("FROM", from),
                1002)

        }


    }


    /**
     * Tracks the mode last passed to setOrientation.
     */
    private var isLandscape = false

    /**
     * Selects behaviour: 0 picks the device menu, 1 is local, 2 is cloud, 3 hides settings, and 4
     * deletes through deleteFromIndex.
     */
    private val currentFrom: Int by lazy { intent.getIntExtra("FROM", 0) }
    private lateinit var myOrientionListener: VideoOrientationListener

    // 仅在系统开启自动旋转时启用方向监听并执行回调
    private fun enableOrientationListener(listener: (() -> Unit)? = null) {
        // A missing setting defaults to 0 and counts as off, and then the callback is skipped.
        // When it is on, the listener is re-enabled and the callback runs.
        val autoRotateOn = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
        if (autoRotateOn) {
            myOrientionListener.enable()
            if (listener != null) {
                listener()
            }
        }
    }

    /**
     * Changes only the flag and the controller's display mode; requestedOrientation is set by the
     * callers.
     */
    private fun setOrientation(orientation: Orientation) {

        when (orientation) {
            Orientation.LAND -> {
                isLandscape = true
                controller.setLandscapeMode()
            }
            Orientation.PORTRAIT -> {
                isLandscape = false
                controller.setPortraitMode()
            }
        }
    }

    /**
     * Inner, so its callbacks can set the activity's requestedOrientation and call setOrientation.
     */
    inner class VideoOrientationListener(
        context: Context
    ) :
        OrientationEventListener(context) {
        /**
         * Angles are degrees from OrientationEventListener. The value -1, used when no angle is
         * available, matches no range and is ignored, as are the gaps at 45, 135, 225 and 315. For
         * example, 270 falls in 226..314 and forces landscape. Each branch returns early when the
         * screen already matches, and otherwise forces its orientation only if auto-rotate is on.
         */
        override fun onOrientationChanged(orientation: Int) {
            // 设备方向
            // 0-44    315-360 竖屏
            // 226-314 横屏
            // 46-134  反向横屏
            // 136-224 反向竖屏
            val currentRotation = resources.configuration.orientation // 屏幕方向
                // Values above 315 up to 359 join 0..44 as portrait.
                if (orientation in 0..44 || orientation > 315) {
                    if (currentRotation == Configuration.ORIENTATION_PORTRAIT || orientation == 9) return
                    enableOrientationListener {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT //强制为竖屏
                        setOrientation(Orientation.PORTRAIT)
                    }

                } else if (orientation in 226..314) {
                    if (currentRotation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) return
                    enableOrientationListener {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE //强制为横屏
                        setOrientation(Orientation.LAND)
                    }

                } else if (orientation in 46..134) {
                    if (currentRotation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) return

                    enableOrientationListener {
                        requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE //强制为反向横屏
                        setOrientation(Orientation.LAND)
                    }

                } else if (orientation in 136..224) {
                    if (currentRotation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) return
                    enableOrientationListener {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        setOrientation(Orientation.PORTRAIT)
                    }

                }
        }
    }
}
