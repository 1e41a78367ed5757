package iot.chinamobile.rearview

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import iot.chinamobile.model.widget.BaseTitle
import iot.chinamobile.rearview.model.bean.GridBlank
import iot.chinamobile.rearview.stubs.MediaArea
import iot.chinamobile.rearview.stubs.Terminal
import iot.chinamobile.rearview.ui.activity.CloudVideoActivity
import iot.chinamobile.rearview.ui.activity.HomeActivity
import iot.chinamobile.rearview.ui.activity.MyDownFileActivity
import iot.chinamobile.rearview.ui.activity.PreViewActivity
import iot.chinamobile.rearview.ui.activity.RealTimeActivity
import iot.chinamobile.rearview.ui.activity.VideoActivity
import iot.chinamobile.rearview.ui.adapters.VideoAdapter
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.AppConfig
import unnamed.TerminalManager
import java.io.File
import java.time.Duration

/** Live monitoring, the cloud album and my downloads, driven through the app's screens against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class MediaTest : AppTest() {

    @Test
    fun liveMonitoringPlaysTheStreamStopsAfterFiveMinutesContinuesKeepsAliveAndStops() {
        val (home, car) = homeWithTerminal("13900000081")
        val live = openFromRearTab(home, R.id.realTimeBtn, RealTimeActivity::class.java)
        click(live, R.id.iv_continue)
        // the stream URL the server answered reaches the player, which asks the server for the stream
        waitFor { server.calls.contains("GET /live/${car.uuid}/FRONT.flv") }
        waitFor { live.findViewById<View>(R.id.root_option_p).isShown }
        // the portrait buttons, over the bottom of the player, and the camera tabs under it lie on the screen
        for (id in listOf(R.id.iv_takePhoto_v, R.id.mTap)) {
            val view = live.findViewById<View>(id)
            val at = IntArray(2).also { view.getLocationOnScreen(it) }
            assertTrue(view.height > 0 && at[1] + view.height <= live.window.decorView.height)
        }
        click(live, R.id.iv_takePhoto_v)
        assertEquals(app.getString(R.string.had_saved_to_ablum), ShadowToast.getTextOfLatestToast())
        assertEquals(1, File(AppConfig.screenShotDir()).listFiles()!!.size)

        // after 300 s the stream stops and the user is asked whether to go on
        seconds(300)
        assertEquals(View.VISIBLE, live.findViewById<View>(R.id.tip_5).visibility)
        assertEquals(listOf("start FRONT"), server.media.monitorLog)
        click(live, R.id.iv_continue_forever)
        waitFor { server.calls.count { it == "GET /live/${car.uuid}/FRONT.flv" } == 2 }
        idle(500)
        // going on for good: a keep-alive each minute instead of the stop
        seconds(300)
        assertEquals(View.GONE, live.findViewById<View>(R.id.tip_5).visibility)
        waitFor { server.media.monitorLog.count { it == "continue" } == 5 }

        back(live)
        waitFor { server.media.monitorLog.last() == "stop" }
        assertTrue(server.media.monitors.isEmpty())
    }

    @Test
    fun monitoringAnOfflineTerminalIsRefusedWithARetry() {
        val (home, car) = homeWithTerminal("13900000082")
        car.runStatus = "OFFLINE"
        val live = openFromRearTab(home, R.id.realTimeBtn, RealTimeActivity::class.java)
        click(live, R.id.iv_continue)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog).contains(app.getString(R.string.netError_or_videoChange)))
        // cancel closes the screen; no monitor was started, so none is stopped
        dialogButton(dialog, app.getString(R.string.VideoView_error_cancel)).performClick()
        idle(300)
        assertTrue(live.isFinishing)
        assertEquals(listOf("start FRONT"), server.media.monitorLog)
    }

    @Test
    fun cloudAlbumPagesOpensDownloadsAndDeletes() {
        val (home, car) = homeWithTerminal("13900000083")
        val now = System.currentTimeMillis()
        val videos = (0 until 25).map { server.media.addVideo(car, "USER_UPLOAD", now - it * 60_000L) }
        server.media.addVideo(car, "CRASH", now) // another type: not on this tab
        val photo = server.media.addPicture(car, "USER_UPLOAD", now)
        val cloud = openFromRearTab(home, R.id.cloudAlbumBtn, CloudVideoActivity::class.java)

        // my videos: the first page of 20, then the rest on load-more
        waitFor { media(cloud, 0).size == 20 }
        pull(cloud, 0, -1f)
        waitFor { media(cloud, 0).size == 25 }
        assertTrue(server.calls.count { it == "GET /api/v0/terminals/${car.uuid}/videos" } >= 2)

        // a video opens in the player, which plays the cloud file
        clickItem(cloud, 0, videos[0].fileName)
        build(VideoActivity::class.java, await(VideoActivity::class.java))
        waitFor { server.calls.contains("GET /files/${videos[0].fileName}") }

        // download one: edit, select it, download; the line drops on the first try, the second gets it all
        server.media.cutNextAfter = 1000
        edit(cloud)
        clickItem(cloud, 0, videos[1].fileName)
        click(cloud, R.id.downTv)
        waitFor { ShadowToast.getTextOfLatestToast() == "下载成功0个，失败1个" }
        val file = saved(videos[1])
        assertFalse(file.exists())
        edit(cloud)
        clickItem(cloud, 0, videos[1].fileName)
        click(cloud, R.id.downTv)
        waitFor { file.length() == videos[1].bytes.size.toLong() }
        assertArrayEquals(videos[1].bytes, file.readBytes())

        // my pictures: the one photo opens in the preview, then deleting it empties the list
        cloud.findViewById<ViewPager>(R.id.contentVp).currentItem = 1
        waitFor { media(cloud, 1).size == 1 }
        clickItem(cloud, 1, photo.fileName)
        build(PreViewActivity::class.java, await(PreViewActivity::class.java))
        edit(cloud)
        clickItem(cloud, 1, photo.fileName)
        click(cloud, R.id.deleteRoot)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.okBtn).performClick()
        waitFor { media(cloud, 1).isEmpty() }
        assertTrue(server.media.uploads.none { it === photo })
        assertTrue(list(cloud, 1).adapter!!.itemCount == 0)
    }

    @Test
    fun myDownloadsListsWhatTheCloudAlbumDownloaded() {
        val (home, car) = homeWithTerminal("13900000084")
        val video = server.media.addVideo(car, "USER_UPLOAD", System.currentTimeMillis())
        val cloud = openFromRearTab(home, R.id.cloudAlbumBtn, CloudVideoActivity::class.java)
        waitFor { media(cloud, 0).size == 1 }
        edit(cloud)
        clickItem(cloud, 0, video.fileName)
        click(cloud, R.id.downTv)
        waitFor { saved(video).length() == video.bytes.size.toLong() }

        home.findViewById<ViewPager>(R.id.contentVp).currentItem = 2
        idle(200)
        click(home, R.id.root_myDownList)
        val downs = build(MyDownFileActivity::class.java, await(MyDownFileActivity::class.java))
        waitFor { media(downs, 0).any { it.mFilePath == saved(video).path } }
    }

    /** A user with one bound, online HR01 terminal, at Home. */
    private fun homeWithTerminal(phone: String): Pair<HomeActivity, Terminal> {
        server.addUser(phone, "Abc12345")
        val car = server.addTerminal("86" + phone, "HR01", listOf("REALTIME_VIDEO", "DEVICE_PHOTO"), phone)
        return startAtHome(phone) to car
    }

    /** Goes to Home's rear-view tab, taps the entry [id] and answers the screen it opens. */
    private fun <T : Activity> openFromRearTab(home: HomeActivity, id: Int, type: Class<T>): T {
        val rear = rearTab(home)
        waitFor { TerminalManager.connectedTerminal != null }
        assertTrue(rear.view!!.findViewById<View>(id).performClick())
        return build(type, await(type))
    }

    /** Where a cloud video is downloaded to. */
    private fun saved(video: MediaArea.Upload) = File(AppConfig.eventVideoPath, "${video.uploadTime}_${video.fileName}")

    /** Lets [n] seconds pass on the main looper. */
    private fun seconds(n: Int) = repeat(n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Thread.sleep(5)
    }

    private fun texts(dialog: Dialog) = all(dialog.window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() }

    private fun dialogButton(dialog: Dialog, text: String) =
        all(dialog.window!!.decorView).filterIsInstance<TextView>().first { it.text.toString() == text }

    /** Taps the title's back arrow. */
    private fun back(activity: Activity) {
        assertTrue(all(activity.findViewById<BaseTitle>(R.id.mTitle)).filterIsInstance<ImageView>().first().performClick())
        idle(200)
    }

    /** Taps the title's edit action. */
    private fun edit(activity: Activity) {
        val title = activity.findViewById<BaseTitle>(R.id.mTitle)
        assertTrue(all(title).filterIsInstance<TextView>().first { it.text == app.getString(R.string.edit) }.performClick())
        idle(200)
    }

    /** The list on page [page] of the activity's pager. */
    private fun list(activity: Activity, page: Int): RecyclerView {
        val pager = activity.findViewById<ViewPager>(R.id.contentVp)
        val position = ViewPager.LayoutParams::class.java.getDeclaredField("position").apply { isAccessible = true }
        val root = (0 until pager.childCount).map { pager.getChildAt(it) }.first { position.get(it.layoutParams) == page }
        return all(root).filterIsInstance<RecyclerView>().first()
    }

    /** The media items (no date headers) the list on page [page] shows. */
    private fun media(activity: Activity, page: Int) = (list(activity, page).adapter as VideoAdapter).getItems().filter { it !is GridBlank }

    /** Taps the item of the file [name] on page [page]. */
    private fun clickItem(activity: Activity, page: Int, name: String) {
        val rv = list(activity, page)
        val items = (rv.adapter as VideoAdapter).getItems()
        val at = items.indexOfFirst { it.mUrl?.endsWith("/$name") == true }
        rv.scrollToPosition(at)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val row = rv.findViewHolderForAdapterPosition(at)!!.itemView
        val box = all(row).filterIsInstance<CheckBox>().firstOrNull()
        if (box != null && box.isShown) box.performClick() else assertTrue(row.performClick())
        idle(200)
    }

    /** A drag on page [page]'s list, down ([direction] 1) to refresh or up (-1) to load more. */
    private fun pull(activity: Activity, page: Int, direction: Float) {
        // to load more, the user first scrolls to the end of the list
        if (direction < 0) list(activity, page).apply { scrollToPosition(adapter!!.itemCount - 1) }
        idle(200)
        pull(all(list(activity, page).rootView).first { it.id == R.id.mFresh && all(it).contains(list(activity, page)) }, direction)
    }
}
