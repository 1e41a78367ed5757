/*
 * Shows seven cloud media pages (user videos and photos, parking guard, parking photos, violation
 * videos, abnormal vibration videos and photos) in a ViewPager tied to a SlidingTabLayout, with a
 * three-column popup grid of the same tabs. The title's setting action switches one edit mode
 * across all pages: entering turns off refresh and load-more on every fragment, and exiting,
 * downloading or deleting turns them back on. Detail screens report back through onActivityResult,
 * which uses the request code as the page index. The setting button is hidden while an overlay
 * fragment is shown or a download runs.
 */
package iot.chinamobile.rearview.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.flyco.tablayout.SlidingTabLayout

import iot.chinamobile.model.widget.BaseTitle
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.RearBaseFragment
import iot.chinamobile.rearview.model.bean.Multimedia
import iot.chinamobile.rearview.model.bean.MultimediaTab
import iot.chinamobile.rearview.ui.adapters.MultimediaTabAdapter
import iot.chinamobile.rearview.ui.adapters.VideoPagerAdapter
import iot.chinamobile.rearview.ui.fragment.CloudMediaFragment

import unnamed.CloudAlbumType
import unnamed.CloudVideoType
import unnamed.MultimediaDownManager
import unnamed.createCloudAlbumFragment
import unnamed.createCloudVideoFragment
import unnamed.Logger
import unnamed.clickWithDebounce
import unnamed.goneView as gone
import unnamed.showView as show

/**
 * 云录像
 */
class CloudVideoActivity : MediaStatusActivity() {

    override fun getLayoutId(): Int = R.layout.activity_crash_video

    /**
     * Read from the "type" extra, defaulting to 0 when the extra is missing.
     */
    private var type = 0
    /**
     * Assigned in onCreate and again in readIntentExtras, so it is set before setupViews needs it.
     */
    lateinit var tuuid: String

    private var editMode = false
    private val onBackAction: () -> Unit = {
        finish()
    }

    /**
     * Works as a toggle: pending downloads block entering edit mode but never block leaving it.
     */
    private val onSettingAction: () -> Unit = {
        if (!editMode) {
            if (MultimediaDownManager.getInstance().hasPending()) {
                Toast.makeText(this, getString(R.string.waiting_for_downing), Toast.LENGTH_SHORT).show()
            } else enterEditMode()
        } else exitEditMode()

    }

    /**
     * Lazy because tabIds, tabTitles and tabSelectAction are declared further down; an eager
     * initializer here would run before they are set.
     */
    private val tabs: List<MultimediaTab> by lazy {
        mutableListOf(
            MultimediaTab(tabIds[0], tabTitles[0], tabSelectAction),
            MultimediaTab(tabIds[1], tabTitles[1], tabSelectAction),
            MultimediaTab(tabIds[2], tabTitles[2], tabSelectAction),
            MultimediaTab(tabIds[3], tabTitles[3], tabSelectAction),
            MultimediaTab(tabIds[4], tabTitles[4], tabSelectAction),
            MultimediaTab(tabIds[5], tabTitles[5], tabSelectAction),
            MultimediaTab(tabIds[6], tabTitles[6], tabSelectAction)
        )
    }

    /**
     * Icons are matched to tabTitles and mediaFragments by position, so all three lists must keep
     * the same order and length.
     */
    private val tabIds = listOf(
        R.mipmap.ic_cloud_my_video,
        R.mipmap.ic_cloud_my_pic,
        R.mipmap.ic_cloud_park_guard,
        R.mipmap.ic_cloud_park_pic,
        R.mipmap.ic_cloud_video_violate,
        R.mipmap.ic_cloud_video_shark,
        R.mipmap.ic_cloud_shark_abnormal
    )

    /**
     * Also passed to setViewPager, so the strip labels match the popup grid.
     */
    private val tabTitles = arrayOf("我的视频", "我的图片", "停车卫士", "停车图片", "违章举报视频", "异常震动视频", "异常震动图片")

    /**
     * Setting currentTab on the strip also moves the linked ViewPager; the popup is then closed.
     */
    private val tabSelectAction: (Int) -> Unit = { index ->
        findViewById<SlidingTabLayout>(R.id.mTap).apply {
            currentTab = index
        }
        if (findViewById<RelativeLayout>(R.id.tabRoot).isShown) {
            findViewById<RelativeLayout>(R.id.tabRoot).gone()
        }
    }

    /**
     * Called from setupViews; the back action goes through the overridden finish, so it closes an
     * open popup first.
     */
    private fun readIntentExtras() {
        tuuid = intent.getStringExtra("tuuid")
        type = intent.getIntExtra("type", 0)
        findViewById<BaseTitle>(R.id.mTitle).setActionListeners(
            onBackAction,
            onSettingAction
        )

    }

    /**
     * Only RESULT_OK with non-null data is handled. If both flags are set, delete wins. Example:
     * request code 4 with TAG_DOWN only refreshes the video list, while code 1 with a LIST_DOWN of
     * 3 items passes those 3 to onSuccessDown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (data != null) {
                    val isDown = data.getBooleanExtra("TAG_DOWN", false)
                    val isDelete = data.getBooleanExtra("TAG_DELETE", false)
                    Logger.log("Cloud", "isDown = ${isDown}   isDelete = ${isDelete}")
                    // The request code must be 0 to 6; List indexing throws
                    // IndexOutOfBoundsException for any other value.
                    val fragment = mediaFragments[requestCode]
                    if (isDelete) {
                        fragment?.getSource()
                    } else if (isDown) {
                        when (requestCode) {
                            // These are the three video pages in mediaFragments; the rest are
                            // album pages that take the downloaded list.
                            0, 4, 5 -> {
                                fragment?.adapter?.notifyDataSetChanged()
                            }
                            else -> {
                                val downList: ArrayList<Multimedia>? =
                                    data.getParcelableArrayListExtra("LIST_DOWN")
                                if (!downList.isNullOrEmpty()) {
                                    fragment?.adapter?.onSuccessDown(downList)
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    override fun onLoadingReset() {
        super.onLoadingReset()
        // The download button leaves edit mode and then starts downloadSelected on every page.
        findViewById<FrameLayout>(R.id.downTv).setOnClickListener {
            resetEditState()
        }
        findViewById<FrameLayout>(R.id.deleteRoot).setOnClickListener {
            // The dialog text follows the current tab. For example, tab 2 uses the photo strings
            // and tab 4 uses the video strings. Confirming runs onDeleteCompleted.
            mDialogHelper.showDeleteDialog(
                getString(if (isCurrentPhotoTab) R.string.tip_title_photo_delete_cloud else R.string.tip_title_video_delete_cloud),
                getString(if (isCurrentPhotoTab) R.string.tip_content_photo_delete else R.string.tip_content_video_delete),
                {
                    onDeleteCompleted()
                }
            )
        }

        findViewById<ImageView>(R.id.moreIv).clickWithDebounce {
            findViewById<RelativeLayout>(R.id.tabRoot).apply {
                if (isShown) gone() else show()
            }
        }
        // Returning true consumes the touch, so a tap on the overlay only closes it and never
        // reaches the views beneath.
        findViewById<RelativeLayout>(R.id.tabRoot).setOnTouchListener { v, event ->
            findViewById<RelativeLayout>(R.id.tabRoot).gone()
            true
        }
    }

    /**
     * The flag is set before updateFragmentsEditMode, so the value passed to the fragments matches
     * the activity state.
     */
    private fun enterEditMode() {
        findViewById<BaseTitle>(R.id.mTitle).apply {
            setSettingText(getString(R.string.cancel))
        }
        findViewById<LinearLayout>(R.id.editPanel).show()
        editMode = true
        updateFragmentsEditMode(editMode)
        // Every page is changed, not only the visible one, because offscreenPageLimit keeps all
        // seven alive.
        mediaFragments.forEach { fragment ->
            fragment.setLoadMoreEnabled(false)
            fragment.setRefreshEnabled(false)
        }
    }

    private fun exitEditMode() {
        findViewById<BaseTitle>(R.id.mTitle).apply {
            setSettingText(getString(R.string.edit))
        }
        findViewById<LinearLayout>(R.id.editPanel).gone()
        editMode = false
        updateFragmentsEditMode(editMode)
        mediaFragments.forEach { fragment ->
            fragment.setLoadMoreEnabled(true)
            fragment.setRefreshEnabled(true)
        }

    }

    /**
     * Restores the same UI as exitEditMode but skips setEditMode(false) on the fragments, and then
     * triggers downloadSelected.
     */
    private fun resetEditState() {
        editMode = false
        findViewById<BaseTitle>(R.id.mTitle).apply {
            setSettingText(getString(R.string.edit))
        }
        findViewById<LinearLayout>(R.id.editPanel).gone()
        mediaFragments.forEach { fragment ->
            fragment.setLoadMoreEnabled(true)
            fragment.setRefreshEnabled(true)
        }

        notifyFragmentsChanged()
    }

    /**
     * confirmSelection runs first, while the fragments are still in edit mode; the title, panel
     * and paging are restored afterwards without calling setEditMode(false).
     */
    private fun onDeleteCompleted(){
        mediaFragments.forEach { fragment ->
            fragment.confirmSelection()
        }
        editMode = false
        findViewById<BaseTitle>(R.id.mTitle).apply {
            setSettingText(getString(R.string.edit))
        }
        findViewById<LinearLayout>(R.id.editPanel).gone()
        mediaFragments.forEach { fragment ->
            fragment.setLoadMoreEnabled(true)
            fragment.setRefreshEnabled(true)
        }
    }

    private fun updateFragmentsEditMode(value: Boolean) {
        mediaFragments.forEach { fragment ->
            fragment.setEditMode(value)
        }
    }

    private fun notifyFragmentsChanged() {
        mediaFragments.forEach { fragment ->
            fragment.adapter.downloadSelected()
        }

    }

    /**
     * List order sets the page index and the request codes. Album fragments sit at 1, 2, 3 and 6,
     * which isCurrentPhotoTab depends on; video fragments sit at 0, 4 and 5, which
     * onActivityResult depends on. The list is built when the activity object is constructed.
     */
    private val mediaFragments: List<CloudMediaFragment> = listOf(
        createCloudVideoFragment(CloudVideoType.USER_UPLOAD) as CloudMediaFragment,
        createCloudAlbumFragment(CloudAlbumType.USER_UPLOAD) as CloudMediaFragment,
        //////////////////////////////////停车卫士///////////////////////////////////
        createCloudAlbumFragment(CloudAlbumType.PARKING_GUARD) as CloudMediaFragment,
        createCloudAlbumFragment(CloudAlbumType.PARKING) as CloudMediaFragment,
        createCloudVideoFragment(CloudVideoType.ILLEGAL) as CloudMediaFragment,
        createCloudVideoFragment(CloudVideoType.CRASH) as CloudMediaFragment,
        createCloudAlbumFragment(CloudAlbumType.COLLISION) as CloudMediaFragment

    )

    /**
     * Holds the same fragment instances the activity iterates, so edit and paging changes reach
     * the pages that are shown.
     */
    private val pagerAdapter: VideoPagerAdapter = VideoPagerAdapter(supportFragmentManager, mediaFragments)


    /**
     * Indices 1, 2, 3 and 6 are the album fragments in mediaFragments.
     */
    private val isCurrentPhotoTab: Boolean
        get() = listOf(1, 2, 3, 6).contains(findViewById<SlidingTabLayout>(R.id.mTap).currentTab)

    val currentTabIndex: Int
        get() = findViewById<SlidingTabLayout>(R.id.mTap).currentTab


    override fun setupViews() {
        super.setupViews()
        readIntentExtras()

        // The adapter gets a copy of tabs, so changing that copy does not alter the activity's
        // list.
        with(findViewById<RecyclerView>(R.id.tabItems)) {
            adapter = MultimediaTabAdapter(this@CloudVideoActivity).apply {
                setData(tabs.toMutableList())
            }

        }
        // With 3 columns, the seven tabs fill rows of 3, 3 and 1.
        findViewById<RecyclerView>(R.id.tabItems).layoutManager = GridLayoutManager(this, 3)

        findViewById<ViewPager>(R.id.contentVp).adapter = pagerAdapter
        // A limit of 7 with 7 pages keeps every fragment attached, so the edit-mode loops always
        // reach a live page.
        findViewById<ViewPager>(R.id.contentVp).offscreenPageLimit = mediaFragments.size
        findViewById<SlidingTabLayout>(R.id.mTap).setViewPager(
            findViewById<ViewPager>(R.id.contentVp),
            tabTitles
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tuuid = intent.getStringExtra("tuuid")

    }

    /**
     * The first back press closes an open tab popup; only a press with the popup hidden finishes
     * the activity.
     */
    override fun finish() {
        if (findViewById<RelativeLayout>(R.id.tabRoot).isShown) {
            findViewById<RelativeLayout>(R.id.tabRoot).gone()
        } else {
            super.finish()
        }
    }

    override fun onFragmentShown(fragment: RearBaseFragment) {
        super.onFragmentShown(fragment)
        findViewById<BaseTitle>(R.id.mTitle).setSettingVisible(false)
    }

    override fun onFragmentHidden(fragment: RearBaseFragment) {
        super.onFragmentHidden(fragment)
        // The setting button returns only if no download is running, so an overlay closing
        // mid-download does not re-enable editing.
        findViewById<BaseTitle>(R.id.mTitle).setSettingVisible(!isDownloading())
    }

    override fun onDownloadStateChanged(downloading: Boolean) {
        findViewById<BaseTitle>(R.id.mTitle).setSettingVisible(!downloading)
    }

    override fun onDownloadStarted() {
        findViewById<BaseTitle>(R.id.mTitle).setSettingVisible(false)
    }

    override fun onDownloadFinished() {
        findViewById<BaseTitle>(R.id.mTitle).setSettingVisible(true)
    }

    companion object Launcher {
        /**
         * Puts the two extras that onCreate and readIntentExtras read.
         */
        fun start(activity: Activity, type: Int, tuuid: String) {
            val intent = Intent(activity, CloudVideoActivity::class.java)
            intent.putExtra("tuuid", tuuid)
            intent.putExtra("type", type)
            activity.startActivity(intent)
        }

    }
}
