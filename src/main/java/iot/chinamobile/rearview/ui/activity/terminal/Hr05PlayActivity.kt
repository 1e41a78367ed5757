/*
 * Plays the HR05 camera's live stream in `ijkVideo`, switches between portrait and landscape
 * layouts, slides the title bar and landscape option panel in and out, and takes photos.
 * `initViews` sizes the video view, registers `connectStatus` with `Hr05Connector`, then calls
 * `startPlayback`. If the SDK is not connected, the connect-success callback starts the stream
 * instead. `animStatusMap` holds each animated view's state, which the show and hide animations
 * read and write, and a touch cancels the pending auto-hide job. `onDestroy` stops playback and
 * removes the same listener instance.
 */
package iot.chinamobile.rearview.ui.activity.terminal

import android.animation.ObjectAnimator
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import com.facebook.drawee.view.SimpleDraweeView
import com.qihoo.dr.DrConstants
import com.qihoo.dr.connector.camera511.DrSdk
import com.qihoo.dr.pojo.Camera
import com.qihoo.dr.pojo.CameraAP
import com.qihoo.dr.task.listener.TakeCaptureListener
import com.qihoo.dr.utils.DRLog
import com.qihoo.dr.utils.DrToast

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineBaseActivity
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.model.bean.deviceTerminal.HR05SignalBean
import iot.chinamobile.rearview.ui.activity.VideoActivity

import java.io.File
import java.util.Date

import kotlinx.android.synthetic.main.activity_hr05_play.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import tv.danmaku.ijk.media.player.IjkMediaPlayer

import unnamed.AnimationStartEndListener
import unnamed.AppConfig
import unnamed.DateUtils
import unnamed.CameraCallbacks
import unnamed.Hr05Connector
import unnamed.Logger
import unnamed.ScreenUtils
import unnamed.WindowHelper
import unnamed.bindClick
import unnamed.goneView as gone
import unnamed.showView as visible

class Hr05PlayActivity : CoroutineBaseActivity() {


    /**
     * Set only through `setLandscape`; when false, the hide and show animations leave
     * `optionLandPanel` untouched.
     */
    private var landscape: Boolean = false
    /**
     * Holds the latest delayed hide coroutine so `onTouchEvent` can cancel it before reacting to
     * the touch.
     */
    private var autoHideJob: Job? = null
    /**
     * Together with `optionVisible`, these seed `animStatusMap` as (false, true), the state the
     * animations treat as shown.
     */
    private var titleVisible=false

    private var optionVisible: Boolean = true

    /**
     * Used as the connecting callback, so a loading dialog appears while the connector connects.
     */
    private val dismissAction = { showLoadingDialog() }

    /**
     * Runs on connect success and ignores both arguments; it is the path that starts the stream
     * when `startPlayback` had to connect first.
     */
    private val startLiveAction = { _: Camera, _: VehicleIntelligentTerminal? ->
        ijkVideo.setVideoURI(Uri.parse(DrSdk.getLiveUrl()))
        ijkVideo.start()
    }

    /**
     * Used as the finished callback and takes down the loading dialog shown while connecting.
     */
    private val reconnectAction = { dismissLoadingDialog() }
    /**
     * Shows the same toast whatever the failure code or access point.
     */
    private val connectFailedAction = { code: Int, cameraAp: CameraAP? ->
        showToast("连接失败")
    }


    /**
     * Shifts 1-based levels to 0-based indices into the five-icon lists, and any value of 0 or
     * below maps to index 0. For example, gps 3 gives index 2 (gps_2). Values must stay within 0
     * to 5, since 6 would index past the lists. The signal icon is driven by the battery field.
     */
    private val signalUpdateAction = { signal: HR05SignalBean ->
        Logger.log("gps info", signal.toString())
        val gpsLevel = if (signal.gps > 0) signal.gps - 1 else 0
        val signalLevel = if (signal.battery > 0) signal.battery - 1 else 0
        gpsIv.setImageResource(gpsIcons[gpsLevel])
        signalIv.setImageResource(signalIcons[signalLevel])
    }

    /**
     * Lazy, so one instance is built on first use in `setupDevices`; `onDestroy` removes that same
     * instance.
     */
    private val connectStatus: CameraCallbacks by lazy {
        CameraCallbacks().apply {
            onConnecting = dismissAction
            onFinished = reconnectAction
            onConnectSuccess = startLiveAction
            onConnectFail = connectFailedAction
            onDeviceInfo = signalUpdateAction
        }
    }


    /**
     * Five icons, indices 0 to 4, selected by `signalUpdateAction`.
     */
    private val gpsIcons = listOf(
        R.mipmap.gps_0,
        R.mipmap.gps_1,
        R.mipmap.gps_2,
        R.mipmap.gps_3,
        R.mipmap.gps_4
    )

    private val signalIcons = listOf(
        R.mipmap.signal_0,
        R.mipmap.signal_1,
        R.mipmap.signal_2,
        R.mipmap.signal_3,
        R.mipmap.signal_4
    )


    private val hr05Proxy by lazy {
        Hr05Connector
    }


    /**
     * Maps a view to a (hidden, shown) pair, where (false, true) is shown, (true, false) is
     * hidden, and (false, false) means an animation is running. It reads `mTitle` and
     * `optionLandPanel` when first accessed, which is the first show or hide call.
     */
    private val animStatusMap: MutableMap<View, Pair<Boolean, Boolean>> by lazy {
        mutableMapOf<View, Pair<Boolean, Boolean>>().apply {
            put(mTitle, titleVisible to optionVisible)
            put(optionLandPanel, titleVisible to optionVisible)
        }
    }

    /**
     * Full screen height rather than the panel's height, so hiding moves the panel completely off
     * the bottom of the screen.
     */
    private val landPanelHeight: Float
        get() = ScreenUtils.getScreenHeight(this@Hr05PlayActivity)
            .toFloat()

    /**
     * The listener is registered before `startPlayback`, so a connect triggered there reports back
     * to this activity.
     */
    private fun setupDevices() {
        hr05Proxy.addStatusListener(connectStatus)
        startPlayback()
    }


    /**
     * Runs after the initial layout, so its height replaces the one `setPortraitLayout` set.
     * Height follows an 800x480 ratio of screen width, e.g. width 1080 gives 1080*480/800 = 648.
     */
    private fun initVideoView() {
        val width = ScreenUtils.getScreenWidth(this)
        ijkVideo.layoutParams.let {
            takePhotoIv.bindClick { takePhoto() }
            takePhotoLandIv.bindClick { takePhoto() }
            it.height = width * 480 / 800 //原始比例480*800
            ijkVideo.layoutParams = it
        }
        // Native player libraries are loaded before the view is used for playback.
        IjkMediaPlayer.loadLibrariesOnce(null)
        IjkMediaPlayer.native_profileBegin("libijkplayer.so")
        ijkVideo.release(true)
        ijkVideo.setMute(false as Boolean?)
        // When a stream ends, playback restarts, reconnecting first if the SDK has dropped.
        ijkVideo.setOnCompletionListener { startPlayback() }
    }


    /**
     * When not connected, it only starts the connection, and `startLiveAction` plays the stream
     * after success. Otherwise it plays the live URL at once.
     */
    private fun startPlayback() {
        if (!DrSdk.isConnect()) {
            hr05Proxy.connectDevice(null, null)
        } else {
            ijkVideo.setVideoURI(Uri.parse(DrSdk.getLiveUrl()))
            ijkVideo.start()
        }
    }


    /**
     * Picks the first layout from the current orientation, then sets up video, connection and the
     * 5 s auto-hide, and binds both orientation toggles.
     */
    override fun initViews() {
        super.initViews()
        WindowHelper.setup(this@Hr05PlayActivity)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitLayout()
        } else {
            setLandscapeLayout()

        }
        initVideoView()
        setupDevices()
        scheduleAutoHide()
        expandRoot.bindClick { toggleOrientation() }
        smallRoot.bindClick { toggleOrientation() }
    }


    /**
     * Name is album path + millisecond time + "_" + formatted date + ".png", so two photos only
     * collide within the same millisecond.
     */
    private fun takePhoto() {
        val path =
            AppConfig.albumPath + File.separator + System.currentTimeMillis() + "_" + DateUtils.format(
                Date()
            ) + ".png"

        // Both outcomes dismiss `dialog`. Success also previews the saved file.
        DrSdk.takePhoto(object : TakeCaptureListener {
            override fun onSuccess() {
                dialog.dismiss()

                showPhotoDialog(path)
                DrToast.showToast("已保存到系统相册")
            }

            override fun onError(errorCode: String?) {
                DRLog.d(
                    logTag,
                    "takePhoto onError $errorCode:${DrConstants.errorCode2StrRes(errorCode)}"
                )
                // With a null or empty code the toast reads only "拍照失败"; otherwise the code and
                // its resolved text are appended.
                showToast("拍照失败" + if (errorCode.isNullOrEmpty()) "" else errorCode + ":" + DrConstants.errorCode2StrRes(
                    errorCode
                ))
                dialog.dismiss()
            }
        }, path)


    }


    /**
     * 展示拍照图片
     */
    private fun showPhotoDialog(path: String?) {
        val photoView =
            LayoutInflater.from(this@Hr05PlayActivity).inflate(R.layout.dg_photo, null)
        val simpleDraweeView = photoView.findViewById<SimpleDraweeView>(R.id.frescoSdv)
        simpleDraweeView.setImageURI(Uri.parse("file://$path"))

        val builder = AlertDialog.Builder(this@Hr05PlayActivity)
        builder.setView(photoView)
        builder.setPositiveButton("确定") { di, _ -> di.dismiss() }
        builder.show()
    }


    /**
     * Shows a short toast; only activities and fragments can provide the context.
     */
    private fun showToast(message: Any) {
        // `target` is always this activity, so the fragment branch never runs here. The toast is
        // skipped only when the resolved context is null.
        val target: Any = this
        val context: Context? = when (target) {
            is AppCompatActivity -> target
            is Fragment -> target.context
            else -> throw IllegalArgumentException("不支持该类型 " + target.javaClass.simpleName)
        }
        if (context != null) {
            Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Hides a view only from the shown state (false, true). Because start sets (false, false), a
     * second call during the 200 ms animation does nothing, and the end callback sets (true,
     * false).
     */
    private fun animateHideControls() {
        animStatusMap[mTitle]?.let {
            if (!it.first && it.second) {
                val animator =
                    ObjectAnimator.ofFloat(mTitle, "translationY", 0f, -(mTitle.height.toFloat()))
                animator.duration = 200
                animator.addListener(AnimationStartEndListener(
                    doStart = { animStatusMap[mTitle] = false to false },
                    doEnd = {
                        animStatusMap[mTitle] = animStatusMap[mTitle]!!.copy(first = true, second = false)
                    }
                ))
                animator.start()
            }
        }

        if (landscape) {
            animStatusMap[optionLandPanel]?.let { status ->
                if (!status.first && status.second) {
                    Logger.print(" hide  start = " + (landPanelHeight - optionLandPanel.height) + "   end = " + landPanelHeight)
                    // Moves the panel from its place down by the full screen height.
                    val animator = ObjectAnimator.ofFloat(
                        optionLandPanel,
                        "translationY",
                        *floatArrayOf(
                            0f,
                            landPanelHeight
                        )
                    )
                    animator.duration = 200
                    animator.addListener(AnimationStartEndListener(
                        doStart = { animStatusMap[optionLandPanel] = false to false },
                        doEnd = {
                            animStatusMap[optionLandPanel] = animStatusMap[optionLandPanel]!!.copy(
                                first = true, second = false
                            )
                        }
                    ))
                    animator.start()
                }
            }
        }
    }

    /**
     * Mirror of `animateHideControls`: it acts only from the hidden state (true, false) and ends
     * in (false, true). It always reschedules the auto-hide, even when nothing was hidden.
     */
    private fun animateShowControls() {
        animStatusMap[mTitle]?.let {
            if (it.first && !it.second) {
                val animator =
                    ObjectAnimator.ofFloat(mTitle, "translationY", -(mTitle.height.toFloat()), 0f)
                animator.duration = 200
                animator.addListener(AnimationStartEndListener(
                    doStart = { animStatusMap[mTitle] = false to false },
                    doEnd = {
                        animStatusMap[mTitle] = animStatusMap[mTitle]!!.copy(first = false, second = true)
                    }
                ))
                animator.start()
            }
        }

        if (landscape) {
            animStatusMap[optionLandPanel]?.let { status ->
                if (status.first && !status.second) {
                    Logger.print(" show  start = " + landPanelHeight + "   end = " + (landPanelHeight - optionLandPanel.height))
                    val animator = ObjectAnimator.ofFloat(
                        optionLandPanel,
                        "translationY",
                        *floatArrayOf(
                            landPanelHeight,
                            0f
                        )
                    )
                    animator.duration = 200
                    animator.addListener(AnimationStartEndListener(
                        doStart = { animStatusMap[optionLandPanel] = false to false },
                        doEnd = {
                            animStatusMap[optionLandPanel] = animStatusMap[optionLandPanel]!!.copy(
                                first = false, second = true
                            )
                        }
                    ))
                    animator.start()
                }
            }
        }

        scheduleAutoHide()
    }

    /**
     * Hides the controls 5000 ms after each call unless `onTouchEvent` cancels the job first.
     */
    private fun scheduleAutoHide() {
        autoHideJob = launch {
            delay(5000)
            animateHideControls()
        }
    }

    private fun setLandscape(orientation: VideoActivity.Orientation) {
        landscape = when (orientation) {
            VideoActivity.Orientation.LAND -> true
            VideoActivity.Orientation.PORTRAIT -> false
        }
    }

    /**
     * Checks the requested orientation, not the current one. `SENSOR_LANDSCAPE` set by
     * `setLandscapeLayout` also counts as landscape, while `SENSOR_PORTRAIT` falls to the else
     * branch.
     */
    private fun toggleOrientation() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        ) {
            setLandscape(VideoActivity.Orientation.PORTRAIT)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            setLandscape(VideoActivity.Orientation.LAND)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    /**
     * Reached only when the activity handles orientation changes itself instead of being
     * recreated. The layout then follows the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.log("ConfigChange..", newConfig.orientation.toString())
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeLayout()
        } else {
            setPortraitLayout()
        }
    }


    /**
     * Index 0 is width and 1 is height. The video takes the full height minus the title bar's
     * current height.
     */
    private fun setPortraitLayout() {
        val screenSize = ScreenUtils.getScreenSize(this@Hr05PlayActivity)
        setLandscape(VideoActivity.Orientation.PORTRAIT)
        ijkVideo.layoutParams.let {
            it.height =screenSize[1]-mTitle.height
            it.width = screenSize[0]
            ijkVideo.layoutParams = it
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        optionLandPanel.gone()
        takePhotoIv.visible()
        expandRoot.visible()
    }

    /**
     * Fills the whole screen, goes fullscreen, and swaps the portrait controls for the landscape
     * panel.
     */
    private fun setLandscapeLayout() {
        val screenSize = ScreenUtils.getScreenSize(this@Hr05PlayActivity)
        ijkVideo.layoutParams.let {
            setLandscape(VideoActivity.Orientation.LAND)
            it.height = screenSize[1]
            it.width = screenSize[0]
            ijkVideo.layoutParams = it
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        optionLandPanel.visible()
        takePhotoIv.gone()
        expandRoot.gone()
    }


    /**
     * With the pending hide cancelled, hidden controls slide in and reschedule the auto-hide, and
     * the following hide call finds them not in the shown state. Visible controls are skipped by
     * show and then slid out by hide.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        autoHideJob?.cancel()
        animateShowControls()
        animateHideControls()
        return super.onTouchEvent(event)
    }

    override fun getLayoutId() = R.layout.activity_hr05_play

    /**
     * Stops and releases the player, then unregisters the same `connectStatus` instance added in
     * `setupDevices`.
     */
    override fun onDestroy() {
        super.onDestroy()
        ijkVideo.stopPlayback()
        ijkVideo.release(true)
        Hr05Connector.removeStatusListener(connectStatus)
    }

}
