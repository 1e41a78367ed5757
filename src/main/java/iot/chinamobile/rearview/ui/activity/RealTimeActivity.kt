/*
 * Plays a live camera stream from one vehicle terminal, letting the user pick the front, middle or
 * back camera from a tab bar and switch between portrait and full-screen landscape. start() hands
 * the terminal over as an intent extra, initViews reads it and builds the presenter around the
 * terminal's imei and the video view, and setupViews wires the player callbacks. A new stream goes
 * through restartStream, then requestStream, then presenter.setRequest; the presenter answers
 * through onSuccess or onError2. A StartTerminalMonitorResponse supplies the pull URL to play and
 * sets monitorStarted, which finish later checks before asking for the monitor to stop. The flags
 * isWaiting and isFirstPlay are shared by the player callbacks, the buttons and the panel logic,
 * while OrientationListener turns sensor angles into requested orientations when system
 * auto-rotate is on.
 */
package iot.chinamobile.rearview.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.NoBodyEntity
import iot.chinamobile.rearview.model.bean.RealTimeRequest
import iot.chinamobile.rearview.model.bean.StartTerminalMonitorResponse
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal

import kotlinx.android.synthetic.main.activity_real_time.*

import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

import unnamed.showError
import unnamed.ImageLoader
import unnamed.IpResolver
import unnamed.Logger
import unnamed.TabEntity
import unnamed.RearviewMirrorPresenter
import unnamed.ScreenUtils
import unnamed.SaveView
import unnamed.SeatPosition
import com.flyco.tablayout.listener.OnTabSelectListener
import com.flyco.tablayout.listener.CustomTabEntity
import unnamed.goneView
import unnamed.showLoading
import unnamed.showView

@SuppressLint("WrongConstant")
class RealTimeActivity : RearviewBaseActivity(), SaveView {
    /**
     * Both request lifecycle callbacks are left empty; loading is shown instead through the
     * player's buffering info events 701 and 702.
     */
    override fun onRequestStart() {}
    override fun onFinish() {}
    override fun getLayoutId(): Int = R.layout.activity_real_time

    /**
     * Built in initViews with this activity as both context and view, so onBackPressed, onStop and
     * the click handlers depend on initViews having run first.
     */
    lateinit var presenter : RearviewMirrorPresenter

    /**
     * Set true once a start response arrives and false after a NoBodyEntity; finish calls
     * stopMonitor only while it is true.
     */
    private var monitorStarted = false
    /**
     * True until the player is prepared and again after onLoaded; while true, updateOptionPanels
     * hides both option panels and onResume does not resume the video.
     */
    private var isWaiting: Boolean = true
    /**
     * Cleared by the first restartStream; the continue button uses it to tell a pending earlier
     * request from a first start.
     */
    private var isFirstPlay: Boolean = true

    /**
     * Index 0 to 2 of the selected camera tab, written back to the tab bar after each
     * configuration change.
     */
    private var currentTab = 0
    private var controlsHidden = false
    private val tabItems = ArrayList<CustomTabEntity>()
    private lateinit var currentTerminal: VehicleIntelligentTerminal
    private lateinit var titles: Array<String>
    lateinit var orientationListener: OrientationListener
    /**
     * Camera position sent by the next requestStream; starts at front and is replaced by initTabs
     * and by tab selection.
     */
    private var request: RealTimeRequest = RealTimeRequest.FRONT()

    /**
     * Treats the screen as landscape when the reported width exceeds the height, so a 1920 by 1080
     * size gives true, with extra checks on the configuration's orientation value.
     */
    private val isLandscapeCheck: () -> Boolean = {
        val screen = ScreenUtils.getScreenSize(this)
        screen[0] > screen[1] || resources.configuration.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || resources.configuration.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
    }

    companion object {
        /**
         * Passes the terminal under the key "terminal", the same key initViews reads back as a
         * Parcelable.
         */
        fun start(activity: Activity, terminal: VehicleIntelligentTerminal) {
            Intent(activity, RealTimeActivity::class.java).run {
                putExtra("terminal", terminal)
                activity.startActivity(this)
            }
        }
    }

    /**
     * Picks the video layout for the orientation at creation, then starts the sensor listener that
     * onDestroy disables; the call to autoRotateIfEnabled without a callback only logs the
     * setting.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (resources.configuration.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setPortraitLayout()
        } else {
            setLandscapeLayout()
        }

        orientationListener = OrientationListener(this@RealTimeActivity, this@RealTimeActivity)
        orientationListener.enable()
        autoRotateIfEnabled()
    }

    /**
     * Marks the presenter's video-prepare flag before the default back handling closes the screen.
     */
    override fun onBackPressed() {
        presenter.setVideoPrepare(true)
        super.onBackPressed()
    }

    /**
     * Pauses and then releases the player every time the activity leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        mVideo?.apply { pause() }
        mVideo?.release(true)
    }

    /**
     * Resumes only when the stream had reached the prepared state, since isWaiting is cleared only
     * in the prepared listener.
     */
    override fun onResume() {
        super.onResume()
        if (!isWaiting)
            mVideo?.resume()
    }

    override fun onStop() {
        super.onStop()
        presenter.togglePlayback()
    }

    /**
     * Stops the terminal's monitor only when a start response was received, so closing before any
     * stream began sends no stop request.
     */
    override fun finish() {
        super.finish()
        if (monitorStarted) stopMonitor()
    }

    /**
     * Disabling the listener stops sensor callbacks from reaching this activity after it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        isWaiting = true
        orientationListener.disable()
    }

    /**
     * Order matters here: the terminal must be read and the presenter built before initTabs, which
     * asks the presenter for the camera flags of that terminal.
     */
    override fun initViews() {
        super.initViews()
        // A missing extra yields null, and casting null to the non-null terminal type throws, so
        // this screen must be opened through start().
        currentTerminal = intent.getParcelableExtra<Parcelable>("terminal") as VehicleIntelligentTerminal
        val imei = currentTerminal.imei.toString()
        presenter = RearviewMirrorPresenter(this, this, imei, mVideo)

        mTitle.setOnBackClickListener { finish() }

        // Loads the ijkplayer native libraries with the default loader before any stream is
        // played.
        IjkMediaPlayer.loadLibrariesOnce(null)
        IjkMediaPlayer.native_profileBegin("libijkplayer.so")

        ImageLoader.loadResId(this, R.drawable.loading_video, iv_loading)

        bindListeners()

        initTabs()
    }

    override fun setupViews() {
        // The five-minute tip consumes every touch so taps do not reach the video or buttons
        // beneath it.
        tip_5.setOnTouchListener(OverlayTouchBlocker)

        mVideo.setTimeListenner(PlayTimeIgnorer)

        // When a live stream completes, a fresh stream is requested at once instead of leaving the
        // player stopped.
        mVideo.setOnCompletionListener { mp ->
            restartStream(isWaiting = false)
        }

        mVideo!!.enterLiveMode()

        // An error code of -10000 shows the network-or-video-change message, any other the
        // continue prompt; retry requests a new stream if the network is up and otherwise toasts
        // and closes, while cancel closes the screen.
        mVideo!!.setOnErrorListener { mp, what, extra ->
            val errorMsg = if (what == -10000) getString(R.string.netError_or_videoChange) else getString(R.string.is_play_continue)
            presenter.showErrorDialog(errorMsg, this, {
                if (IpResolver.isNetworkConnected(this)) {
                    restartStream(isWaiting = false)
                } else {
                    showToast(getString(R.string.noNet_checkPlease_andTryAgain))
                    finish()
                }
            }, { finish() })

            false
        }

        // isWaiting is cleared before updateOptionPanels on purpose, because that method hides
        // both panels and returns early while waiting.
        mVideo!!.setOnPreparedListener { mp ->
            presenter.startTimer()
            mBlank.goneView()
            mVideo!!.start()
            isWaiting = false
            if (isLandscapeCheck()) {
                updateOptionPanels(Orientation.LAND)
            } else {
                updateOptionPanels(Orientation.PORTRAIT)
            }
        }

        // Only codes 701 and 702 change the screen, showing and hiding the loading view around
        // buffering; the other listed codes are logged or toasted, and unlisted codes are ignored.
        mVideo!!.setOnInfoListener { mp, arg1, arg2 ->
            when (arg1) {
                -10000 -> showToast(getString(R.string.no_support_videoFormat))
                100 -> {
                    showToast(getString(R.string.playing_break))
                    Logger.instance.log("REALTIME_", "MEDIA_ERROR_SERVER_DIED")
                }
                -1004 -> Logger.instance.log("REALTIME_", "MEDIA_ERROR_IO")
                -1007 -> Logger.instance.log("REALTIME_", "MEDIA_ERROR_MALFORMED")
                -1010 -> Logger.instance.log("REALTIME_", "MEDIA_ERROR_UNSUPPORTED")
                -110 -> Logger.instance.log("REALTIME_", "MEDIA_ERROR_MALFORMED")
                200 -> Logger.instance.log("REALTIME_", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK")
                1 -> {
                    showToast("MEDIA_ERROR_UNKNOWN")
                    Logger.instance.log("REALTIME_", "MEDIA_ERROR_UNKNOWN")
                }
                701 -> {
                    mLoading.showLoading()
                    Logger.instance.log("REALTIME_", "MEDIA_INFO_BUFFERING_START")
                }
                3 -> Logger.instance.log("REALTIME_", "MEDIA_INFO_VIDEO_RENDERING_START")
                2 -> Logger.instance.log("REALTIME_", "MEDIA_INFO_STARTED_AS_NEXT")
                10003 -> Logger.instance.log("REALTIME_", "MEDIA_INFO_AUDIO_DECODED_START")
                702 -> {
                    mLoading.goneView()
                    Logger.instance.log("REALTIME_", "MEDIA_INFO_BUFFERING_END")
                }
                6688 -> Logger.instance.log("REALTIME_", "LOADING")
                10001 -> Logger.instance.log("REALTIME_", "MEDIA_INFO_VIDEO_ROTATION_CHANGED")
            }
            false
        }

        // Selecting a tab only changes the camera request and resets the screen to its mask; the
        // new stream starts when the user taps the continue button. A position outside 0 to 2
        // leaves the request as it was.
        mTap.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                currentTab = position
                when (position) {
                    0 -> request = RealTimeRequest.FRONT()
                    1 -> request = RealTimeRequest.MIDDLE()
                    2 -> request = RealTimeRequest.BACK()
                }
                resetPlayback()
            }

            override fun onTabReselect(position: Int) {
                Logger.instance.log(logTag, "onTabReselect   position = $position")
            }
        })
    }

    /**
     * A null result or any other result type is ignored.
     */
    override fun onSuccess(b: BaseResult?) {
        if (b != null) {
            if (b is StartTerminalMonitorResponse) {
                presenter.playPullUrl(b.pullURL)
                monitorStarted = true
            } else if (b is NoBodyEntity) {
                Logger.instance.log(logTag, "停止播放")
                monitorStarted = false
            }
        }
    }

    /**
     * Error code "30119" gets the same retry-or-close dialog as the player's error listener; every
     * other error is shown by showError.
     */
    override fun onError2(b: ErrorResult?) {
        if (b != null)
            if (b.errorCode == "30119") {
                val errorMsg = getString(R.string.netError_or_videoChange)
                presenter.showErrorDialog(errorMsg, this, {
                    if (IpResolver.isNetworkConnected(this)) {
                        restartStream(isWaiting = false)
                    } else {
                        showToast(getString(R.string.noNet_checkPlease_andTryAgain))
                        finish()
                    }
                }, { finish() })
            } else {
                b.showError(this)
            }
    }

    override fun onCancel() {
        mBlank.showView()
    }

    /**
     * Marks the stream as waiting and shows the five-minute tip unless the presenter reports its
     * timer as paused.
     */
    override fun onLoaded() {
        isWaiting = true
        Logger.instance.log("REALTIME_", "isWaiting = $isWaiting ")
        if (presenter.getTimerPaused().not())
            tip_5.showView()
    }

    /**
     * Stops the play timer and covers the video with the mask, hiding the blank overlay so only
     * the mask shows.
     */
    private fun resetPlayback() {
        presenter.stopTimer()
        mMask.showView()
        mBlank.goneView()
    }

    private fun bindListeners() {
        // A terminal whose camera type is NONE only gets a toast. Otherwise, if an earlier request
        // is still waiting, onLoaded shows the tip instead of sending a second request; on first
        // play a new stream is requested.
        iv_continue.setOnClickListener {
            if (currentTerminal.terminalCameraType != SeatPosition.NONE.name) {
                mMask.goneView()
                mBlank.showView()
                presenter.resumeTimer()
                Logger.instance.log("REALTIME_", "isWaiting = $isWaiting    isFirstPlay = $isFirstPlay")
                if (isWaiting && isFirstPlay.not()) {
                    //如果正在加载
                    onLoaded()
                } else {
                    restartStream(isWaiting = false)
                }
            } else {
                showToast(getString(R.string.no_video_support))
            }
        }
        // Both tip buttons hide the tip and request a new stream; this one also enables the
        // presenter's refresh setting first.
        iv_continue_forever.setOnClickListener {
            tip_5.goneView()
            presenter.settingRefreshEnable()
            restartStream(isWaiting = false)
        }
        iv_continue_5.setOnClickListener {
            restartStream(isWaiting = false)
            tip_5.goneView()
        }
        iv_takePhoto.setOnClickListener {
            presenter.captureScreenshot()
        }
        iv_takePhoto_v.setOnClickListener {
            presenter.captureScreenshot()
        }
        iv_ex_fold.setOnClickListener { switchOrientation() }
        iv_ex_fold_v.setOnClickListener { switchOrientation() }

        // An empty click listener makes the player root clickable, so it consumes clicks that
        // would otherwise pass through.
        root_player.setOnClickListener { }
        mMask.setOnTouchListener(MaskTouchBlocker)
        mBlank.setOnTouchListener(TouchBlocker)
        // Toggles the controls on touch down and returns false, so the video view still receives
        // the rest of the gesture.
        mVideo.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                toggleControls()
            }
            false
        }
    }

    /**
     * Every title gets a tab whatever its flag, then the first camera flagged as available is
     * selected; flags of false, true, true select tab 1 and the middle request, and with no true
     * flag tab 0 and the front request stay. The flag list needs at least as many entries as there
     * are titles.
     */
    private fun initTabs() {
        titles = arrayOf(getString(R.string.mirror_font), getString(R.string.mirror_middle), getString(R.string.mirror_back))
        //record which tabs are available to use
        val flags = presenter.getCamearArgs(currentTerminal)

        (titles.indices).forEach { index ->
            val title = titles[index]
            val flag = flags[index]
            tabItems.add(TabEntity(title, 0, 0))
        }
        mTap.setTabData(tabItems)
        mTap.currentTab = 0
        for (position in flags.indices) {
            val flag = flags[position]
            if (flag) {
                mTap.currentTab = position
                currentTab = position
                request = when (position) {
                    1 -> RealTimeRequest.MIDDLE()
                    2 -> RealTimeRequest.BACK()
                    else -> RealTimeRequest.FRONT()
                }
                break
            }
        }
    }

    /**
     * Showing restores only the panels of the current orientation, while hiding always removes the
     * title and tab bar as well.
     */
    private fun toggleControls() {
        if (controlsHidden) {
            controlsHidden = false
            if (isLandscapeCheck()) {
                root_option_land.showView()
            } else {
                mTitle.showView()
                mTap.showView()
                root_option_p.showView()
            }
        } else {
            controlsHidden = true
            mTitle.goneView()
            mTap.goneView()
            if (isLandscapeCheck()) {
                root_option_land.goneView()
            } else {
                root_option_p.goneView()
            }
        }
    }

    /**
     * Requests the opposite orientation and updates the option panels at once; resizing the video
     * happens in onConfigurationChanged when that change is delivered here.
     */
    private fun switchOrientation() {
        if (isLandscapeCheck()) {
            this@RealTimeActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            updateOptionPanels(Orientation.PORTRAIT)
        } else {
            this@RealTimeActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            updateOptionPanels(Orientation.LAND)
        }
    }

    /**
     * Reapplies the video size for the new orientation and restores the selected tab, since the
     * tab bar is shown again in portrait.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            setLandscapeLayout()
        else
            setPortraitLayout()
        mTap.currentTab = currentTab
    }

    //設置縱向的屏幕時 video 區比例
    private fun setPortraitLayout() {
        // The video gets the screen height minus the title and tab bar heights, so a 1920 high
        // screen with bars of 120 and 100 gives 1700; before the first layout pass those view
        // heights read 0.
        val screen = ScreenUtils.getScreenSize(this)
        mTitle.showView()
        mTap.showView()
        val layoutParams = mVideo.layoutParams
        layoutParams.height = screen[1] - mTitle.height - mTap.height
        layoutParams.width = screen[0]
        mVideo.layoutParams = layoutParams

        //不能全屏
        this@RealTimeActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    //設置橫屏時 video 區
    private fun setLandscapeLayout() {
        // The video takes the full screen size, with the title and tabs gone and the window set to
        // full screen.
        val dimension = ScreenUtils.getScreenSize(this)
        val layoutParams = mVideo.layoutParams
        mTitle.goneView()
        mTap.goneView()
        layoutParams.height = dimension[1]
        layoutParams.width = dimension[0]
        mVideo.layoutParams = layoutParams

        //全屏
        this@RealTimeActivity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * While waiting for the stream both panels stay hidden; otherwise exactly one panel matching
     * the orientation is shown.
     */
    private fun updateOptionPanels(orientation: Orientation) {
        if (isWaiting) {
            root_option_land.goneView()
            root_option_p.goneView()
            return
        }
        Logger.instance.log("Screen_Screen", "Screen   = $orientation")

        when (orientation) {
            Orientation.PORTRAIT -> {
                root_option_p.showView()
                root_option_land.goneView()
            }
            Orientation.LAND -> {
                root_option_land.showView()
                root_option_p.goneView()
            }
        }
    }

    /**
     * A missing setting reads as 0, so the callback runs only when the system accelerometer
     * rotation setting is exactly 1.
     */
    private fun autoRotateIfEnabled(callback: (() -> Unit)? = null) {
        val autoRotateOn = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
        Logger.instance.log("Screen_Screen", "autoRotateOn = $autoRotateOn")
        if (autoRotateOn) {
            callback?.invoke()
        }
    }

    /**
     * Terminals with camera type NONE never started a stream, so no stop request is sent for them.
     */
    private fun stopMonitor() {
        if (currentTerminal.terminalCameraType != SeatPosition.NONE.name) {
            presenter.stopMonitor(currentTerminal.terminalUUID.toString())
        }
    }

    /**
     * Sends the terminal UUID, the camera request chosen by tab, and the current waiting flag to
     * the presenter.
     */
    private fun requestStream() {
        presenter.setRequest(currentTerminal.terminalUUID.toString(), request, isWaiting)
    }

    /**
     * The parameter shadows the field, hence the explicit this; both flags are updated before the
     * request so the presenter sees the new waiting state.
     */
    private fun restartStream(isWaiting: Boolean) {
        isFirstPlay = false
        this.isWaiting = isWaiting
        requestStream()
    }

    // Resolves a context from an activity or fragment host before showing the toast
    private fun showToast(message: String) {
        val host: Any = this
        val context: Context? = if (host is AppCompatActivity) {
            host
        } else {
            if (host !is Fragment) {
                // Any host that is neither an AppCompatActivity nor a Fragment throws, and a
                // fragment without a context shows no toast.
                throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
            }
            host.context
        }
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Selects which option panel updateOptionPanels shows.
     */
    enum class Orientation {
        PORTRAIT, LAND
    }

    /**
     * Returns true for every event, so the view it is attached to consumes all touches.
     */
    private object TouchBlocker : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?) = true
    }

    /**
     * Maps device angles from the orientation sensor onto the four requested screen orientations
     * of the activity, and changes orientation only when system auto-rotate is on.
     */
    class OrientationListener(private val activity: RealTimeActivity, context: Context) : OrientationEventListener(context) {

        override fun onOrientationChanged(i: Int) {
            Logger.instance.log(activity.logTag, "orention" + i)

            val orientation = this@OrientationListener.activity.resources.configuration.orientation
            // Angles 0 to 44 and above 315 request portrait, unless the configuration already
            // reports portrait.
            if ((i >= 0 && 44 >= i) || i > 315) {
                if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && i != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    Logger.instance.log(activity.logTag, "设置竖屏")
                    activity.autoRotateIfEnabled {
                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        activity.updateOptionPanels(Orientation.PORTRAIT)
                    }
                }
            } else if (226 > i || 314 < i) {
                // Within this branch, 136 to 224 requests reverse portrait, for example 180;
                // angles 45, 135, 225 and 315 match no band and change nothing. An unknown angle
                // of -1 also falls through here without any change.
                if (46 > i || 134 < i) {
                    if (136 <= i && 224 >= i) {
                        Logger.instance.log(activity.logTag, "反向竖屏")
                        if (activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                            activity.autoRotateIfEnabled {
                                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                                activity.updateOptionPanels(Orientation.PORTRAIT)
                            }
                        }
                    }
                } else {
                    // Angles 46 to 134, for example 90, request reverse landscape unless it is
                    // already requested.
                    Logger.instance.log(activity.logTag, "反向横屏")
                    if (activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        activity.autoRotateIfEnabled {
                            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                            activity.updateOptionPanels(Orientation.LAND)
                        }
                    }
                }
            } else {
                // Angles 226 to 314, for example 270, request landscape unless it is already
                // requested.
                Logger.instance.log(activity.logTag, "设置横屏")
                if (activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    activity.autoRotateIfEnabled {
                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        activity.updateOptionPanels(Orientation.LAND)
                    }
                }
            }
        }
    }


    /**
     * Answers true for every play-time report from the player.
     */
    private object PlayTimeIgnorer : IMediaPlayer.OnPlayTimeListener {
        override fun onPlayTime(mp: IMediaPlayer, mSelectedTime: Long): Boolean {
            return true
        }
    }

    /**
     * Consumes every touch on the tip overlay, so nothing beneath it is tapped.
     */
    private object OverlayTouchBlocker : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return true
        }
    }

    /**
     * Consumes every touch on the mask, so the player beneath gets no touches until the mask is
     * hidden.
     */
    private object MaskTouchBlocker : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return true
        }
    }
}
