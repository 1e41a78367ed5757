/*
 * Shows a terminal's media in six pages (five video kinds and one photo page) inside a ViewPager,
 * with a tab strip and a pop-up grid of the same tabs, and lets the user pick items to download or
 * delete. onLoadingStarted reads the launch extras and wires the pager, the tab grid and the title
 * buttons, and onLoadingReset then attaches the click, tab and page listeners. The flags editing,
 * mediaType and lastSelectedIndex are shared by these handlers, and turning a page always leaves
 * edit mode on the page being left. The title's edit button is hidden while a download runs or
 * while an overlay fragment is shown.
 */
package iot.chinamobile.rearview.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.Toast

import com.flyco.tablayout.listener.OnTabSelectListener
import com.qihoo.dr.connector.camera511.DrSdk

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.RearBaseFragment
import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.MultimediaTab
import iot.chinamobile.rearview.ui.adapters.MultimediaTabAdapter
import iot.chinamobile.rearview.ui.adapters.VideoPagerAdapter
import iot.chinamobile.rearview.ui.fragment.MultimediaFragment

import kotlinx.android.synthetic.main.activity_hr05_multimedia.*

import unnamed.ResultCallback
import unnamed.MultimediaPagerAdapter
import unnamed.bind
import unnamed.goneView
import unnamed.showView
import unnamed.DialogManager
import unnamed.isHR05
import unnamed.TerminalManager
import unnamed.MultimediaDownManager
import unnamed.createHr05VideoFragment
import unnamed.createHr05PhotoFragment
import unnamed.VideoFileType

class Hr05MultimediaActivity :
    MediaStatusActivity(),
    View.OnClickListener,
    ResultCallback<BaseResult> {

    /**
     * Per-page actions on the same fragment list the pager shows, addressed by page index.
     */
    private val presenter by lazy {
        MultimediaPagerAdapter(this, fragments)
    }
    private val dialogHelper by lazy {
        DialogManager(this)
    }
    /**
     * Order must match tabTitles and tabIcons; index 4 is the photo page, which isPhotoMode
     * depends on.
     */
    private val fragments: List<MultimediaFragment> by lazy {
        mutableListOf(
            createHr05VideoFragment(VideoFileType.front_normal_video),
            createHr05VideoFragment(VideoFileType.front_emergency_video),
            createHr05VideoFragment(VideoFileType.guard_video),
            createHr05VideoFragment(VideoFileType.front_timelapse_video),
            createHr05PhotoFragment(VideoFileType.photo),
            createHr05VideoFragment(VideoFileType.peccancy_video)
        )
    }
    private val tabTitles = arrayOf("循环视频", "锁定视频", "停车卫士", "缩时录影", "用户照片", "违章视频")
    private val adapter: VideoPagerAdapter by lazy {
        VideoPagerAdapter(supportFragmentManager, fragments)
    }

    /**左上角返回按钮事件 */
    private val finishAction = {
        finish()
    }

    /**右上角Edit事件 */
    private val settingAction: () -> Unit = {
        if (editing) {
            exitEditMode()
        } else if (currentTab == 0) {
            // On tab 0, edit mode is refused while the download manager still has pending work,
            // and a toast is shown instead.
            if (MultimediaDownManager.getInstance().hasPending()) {
                val message = getString(R.string.waiting_for_downing).toString()
                val host: Any = this
                val context: Context? = when (host) {
                    is AppCompatActivity -> host
                    is Fragment -> host.context
                    else -> throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
                }
                if (context != null) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
            } else {
                enterEditMode()
            }
        } else {
            enterEditMode()
        }
    }

    /**
     * Set from the "type" extra at launch; page changes update mediaType, not this value.
     */
    var currentTab = 0
    /**
     * Page index held before the latest page change, so the page being left can be taken out of
     * selection mode.
     */
    private var lastSelectedIndex = 0
    /**
     * Index of the visible page, e.g. 4 selects the photo texts in the delete dialog.
     */
    private var mediaType = 0
    /**
     * Guard flag: entering or exiting twice in a row does nothing the second time.
     */
    private var editing = false
    private var pagerPosition = 0

    private val tabIcons = mutableListOf(
        R.mipmap.ic_record_video_recycle,
        R.mipmap.ic_record_video_lock,
        R.mipmap.ic_record_park_guard,
        R.mipmap.ic_record_video_shrink,
        R.mipmap.ic_record_pic_user,
        R.mipmap.ic_record_video_violate
    )

    /**
     * Picking an item in the grid sets the strip's current tab and closes the grid if it is open.
     */
    private val tabSelectAction = { pos: Int ->
        mTap.currentTab = pos
        if (tabRoot.isShown) {
            tabRoot.goneView()
        }
    }

    /**
     * Six grid entries built from the icon and title arrays at the same index, all sharing one
     * select action.
     */
    private val tabs by lazy {
        mutableListOf<MultimediaTab>().also {
            it.add(MultimediaTab(tabIcons[0], tabTitles[0], tabSelectAction))
            it.add(MultimediaTab(tabIcons[1], tabTitles[1], tabSelectAction))
            it.add(MultimediaTab(tabIcons[2], tabTitles[2], tabSelectAction))
            it.add(MultimediaTab(tabIcons[3], tabTitles[3], tabSelectAction))
            it.add(MultimediaTab(tabIcons[4], tabTitles[4], tabSelectAction))
            it.add(MultimediaTab(tabIcons[5], tabTitles[5], tabSelectAction))
        }
    }

    override fun onDownloadStateChanged(downloading: Boolean) {
        // The edit button is hidden while downloading, so edit mode cannot start mid-download.
        mTitle.setSettingVisible(!downloading)
    }

    override fun onDownloadStarted() {
        mTitle.setSettingVisible(false)
    }

    override fun onDownloadFinished() {
        mTitle.setSettingVisible(true)
    }

    override fun onFragmentShown(fragment: RearBaseFragment) {
        super.onFragmentShown(fragment)
        // An overlay fragment hides the edit button; onFragmentHidden restores it only if no
        // download is running.
        mTitle.setSettingVisible(false)
    }

    override fun onFragmentHidden(fragment: RearBaseFragment) {
        super.onFragmentHidden(fragment)
        mTitle.setSettingVisible(!isDownloading())
    }

    /**
     * Switches the title to cancel, puts the current page's fragment into selection mode and shows
     * the option bar.
     */
    private fun enterEditMode() {
        if (!editing) {
            editing = true
            mTitle.setSettingText(getString(R.string.cancel))
            presenter.setFragmentVisible(editing, mediaType)
            root_option.showView()
        }
    }

    /**
     * Undoes enterEditMode for the page at mediaType.
     */
    private fun exitEditMode() {
        if (editing) {
            editing = false
            mTitle.setSettingText(getString(R.string.edit))
            root_option.goneView()
            presenter.setFragmentVisible(editing, mediaType)
        }
    }

    /**
     * Called after mediaType already holds the new page, so it uses lastSelectedIndex: going from
     * page 1 to 3 turns off selection on fragment 1.
     */
    private fun exitEditModeKeepSelection() {
        if (editing) {
            editing = false
            mTitle.setSettingText(getString(R.string.edit))
            root_option.goneView()
            presenter.setFragmentVisible(editing, lastSelectedIndex)
        }
    }

    private fun setupTabs() {
        mTitle.setClickActions(finishAction, settingAction)
        // The strip is bound to the pager with the same titles the grid uses.
        mTap.setViewPager(contentVp, tabTitles)
    }

    override fun onLoadingStarted() {
        super.onLoadingStarted()
        currentTab = intent.getIntExtra("type", 0)
        pagerPosition = intent.getIntExtra("position", 0)
        contentVp.setAdapter(adapter)
        // A limit of fragments.size (6) keeps every page alive, so each page's state survives
        // paging.
        contentVp.setOffscreenPageLimit(fragments.size)
        tabItems.setAdapter(MultimediaTabAdapter(this).apply { setData(tabs) })
        // Three columns lay the six tabs out in two rows.
        tabItems.setLayoutManager(GridLayoutManager(this, 3))
        setupTabs()
    }

    override fun onRequestStart() {

    }

    /**
     * Each option has a root and a text view, and both route to the same branch in onClick.
     */
    override fun onLoadingReset() {
        downTv.setOnClickListener(this)
        deleteTv.setOnClickListener(this)
        deleteRoot.setOnClickListener(this)
        downRoot.setOnClickListener(this)
        mTap.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Tapping a strip tab turns the pager; onPageSelected then syncs the rest.
                contentVp.setCurrentItem(position)
            }

            override fun onTabReselect(position: Int) {

            }
        })
        contentVp.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Order matters: save the old index before overwriting mediaType, leave edit mode on
            // the old page, then sync the strip.
            override fun onPageSelected(position: Int) {
                lastSelectedIndex = mediaType
                mediaType = position
                exitEditModeKeepSelection()
                mTap.setCurrentTab(position)
            }
        })
        // Toggles the tab grid open or closed.
        moreIv.bind {
            if (tabRoot.isShown) {
                tabRoot.goneView()
            } else {
                tabRoot.showView()
            }
        }
        // Any touch on the grid's background closes it and consumes the event.
        tabRoot.setOnTouchListener { view, motionEvent ->
            tabRoot.goneView()
            true
        }
    }

    override fun onClick(v: View) {
        when {
            // Download: on tab 0 the current page's fragment is stopped, then edit mode is left
            // with the same steps as exitEditMode.
            v == downRoot || v == downTv -> {
                // 下载
                if (currentTab == 0) presenter.stopFragment(mediaType)
                if (editing) {
                    editing = false
                    mTitle.setSettingText(getString(R.string.edit))
                    root_option.goneView()
                    presenter.setFragmentVisible(editing, mediaType)
                }
            }
            // Delete: the dialog texts depend on whether the photo page is showing; on confirm
            // every fragment saves its selected items, then edit mode ends.
            v == deleteRoot || v == deleteTv -> {
                // 删除
                dialogHelper.showDeleteDialog(
                    if (isPhotoMode()) getString(R.string.tip_title_photo_delete_terminal)
                    else getString(R.string.tip_title_video_delete_terminal),
                    if (isPhotoMode()) getString(R.string.tip_content_photo_delete)
                    else getString(R.string.tip_content_video_delete)
                ) {
                    fragments.forEach { it.saveSelectedItems() }
                    exitEditMode()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //退出界面，刷云镜的表数量
        val vehicleIntelligentTerminal = TerminalManager.connectedTerminal
        // Only for a connected HR05 terminal with an active DrSdk connection is the file count
        // requested again on leaving.
        if (vehicleIntelligentTerminal != null && vehicleIntelligentTerminal.isHR05) {
            if (DrSdk.isConnect()) {
                DrSdk.getFileNumber(null)
            }
        }
    }

    /**
     * The ResultCallback methods take no action here.
     */
    override fun onSuccess(result: BaseResult?) {
    }

    override fun onError2(result: ErrorResult?) {
    }

    override fun onFinish() {
    }

    override fun getLayoutId(): Int = R.layout.activity_hr05_multimedia

    /**
     * Page 4 picks the photo texts for the delete dialog, and every other page picks the
     * video texts.
     */
    private fun isPhotoMode() = listOf(4).contains(mediaType)

    companion object Navigator {
        // Only "type" is passed, so the "position" extra falls back to 0.
        fun start(type: Int, activity: Activity) {
            Intent(activity, Hr05MultimediaActivity::class.java)
                .apply { putExtra("type", type) }
                .also(activity::startActivity)
        }
    }
}
