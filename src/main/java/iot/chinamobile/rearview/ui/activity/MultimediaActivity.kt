/*
 * Hosts a three-tab media browser in which a tab strip and a ViewPager show one MultimediaFragment
 * per tab. The launch extra "type" (0 or 1) picks the fragment set and the title. onLoadingStarted
 * reads the extras, builds the fragments and installs the pager adapter; this must happen before
 * the lazy adapter or presenter is read. onLoadingReset wires the click, tab and page listeners
 * that keep the tab and the page in step. A single editMode flag is shared by the title's setting
 * action, the delete and download buttons and page changes, and each path that clears it also
 * restores the setting text and hides root_option.
 */
package iot.chinamobile.rearview.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.RearBaseFragment
import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.ui.adapters.VideoPagerAdapter
import iot.chinamobile.rearview.ui.fragment.AlbumFragment
import iot.chinamobile.rearview.ui.fragment.EventVideoFragment
import iot.chinamobile.rearview.ui.fragment.MultimediaFragment
import iot.chinamobile.rearview.ui.fragment.NormalVideoFragment

import kotlinx.android.synthetic.main.activity_album.*

import unnamed.MultimediaDownManager
import unnamed.ResultCallback
import unnamed.TabEntity
import unnamed.MultimediaPagerAdapter
import unnamed.goneView as gone
import unnamed.showView as show

//视频管理
class MultimediaActivity : MediaStatusActivity(), View.OnClickListener, ResultCallback<BaseResult> {
    override fun onDownloadStarted() {
        mTitle.setSettingVisible(false)
    }

    override fun onDownloadFinished() {
        mTitle.setSettingVisible(true)
    }

    /**
     * Same rule as the start and finish callbacks: the setting action is visible exactly when no
     * download is running.
     */
    override fun onDownloadStateChanged(isDownLoading: Boolean) {
        mTitle.setSettingVisible(!isDownLoading)
    }

    /**
     * Fragment选中
     */
    override fun onFragmentShown(frag: RearBaseFragment) {
        // Settings stay hidden while a child fragment is shown and come back when it is hidden,
        // unless a download is running.
        super.onFragmentShown(frag)
        mTitle.setSettingVisible(false)
    }

    /**
     * Fragment隐藏
     */
    override fun onFragmentHidden(frag: RearBaseFragment) {
        super.onFragmentHidden(frag)
        mTitle.setSettingVisible(!isDownloading())
    }

    /**
     *  @param type 0 默认全部视频，1 为我的视频
     */
    var type: Int = 0
    /**
     * tabPosition is the tab opened at start; previousIndex and currentIndex hold the last two
     * selected pages, so resetEditModeToPrevious can reach the page that was just left.
     */
    private var tabPosition = 0
    private var previousIndex = 0
    private var currentIndex = 0

    companion object Launcher {
        /**
         * Only the type extra is put here, so a screen started this way opens at tab 0, because
         * onLoadingStarted defaults "position" to 0.
         */
        fun start(type: Int, activity: Activity) {
            val intent = Intent(activity, MultimediaActivity::class.java)
            intent.putExtra("type", type)
            activity.startActivity(intent)
        }
    }

    /**
     * Both this and adapter read fragments on first access, so neither may be touched before
     * createFragments has assigned it, or the lateinit read throws.
     */
    val presenter by lazy {
        MultimediaPagerAdapter(this, fragments)
    }


    /**
     * The order matches the fragment list built in createFragments, so a tab index is also a page
     * index.
     */
    private val tabTitles = arrayOf("循环视频","锁定视频","照片")

    private lateinit var fragments:ArrayList<MultimediaFragment>
    /**
     * True while the current page is in selection mode; the setting action then reads cancel and
     * root_option is shown.
     */
    private var editMode = false
    override fun initData() {
    }

    override fun onLoadingStarted() {
        super.onLoadingStarted()
        type = intent.getIntExtra("type", 0)
        tabPosition = intent.getIntExtra("position",0)
        // Must come before the next line, because reading adapter creates the VideoPagerAdapter
        // from fragments.
        createFragments()
        contentVp.adapter = adapter
        // A limit of 5 covers all three pages, so no page's fragment is destroyed when the user
        // swipes between tabs.
        contentVp.offscreenPageLimit = 5
        for(index in tabTitles.indices){
            tabEntries.add( TabEntity(tabTitles[index], 0, 0))
        }
        mTap.setTabData(tabEntries)
        setupTabs()
    }
    private fun setupTabs() {
        when (type) {
            0 -> {
                mTitle.setTitleText(getString(R.string.title_album))
                deleteRoot.gone()
            }
            1 -> {
                deleteRoot.show()
                mTitle.setTitleText(getString(R.string.title_my_down))
            }

        }

        // The first action finishes the activity. The second toggles edit mode: it leaves edit
        // mode if it is on; otherwise, for type 0, it refuses and shows a toast while
        // MultimediaDownManager still has pending work, and in every other case it enters edit
        // mode.
        mTitle.setClickActions({ finish() }, {

            if(editMode){
                exitEditMode()
                return@setClickActions
            }

            when (type) {
                0 -> {
                    if(MultimediaDownManager.getInstance().hasPending()){
                        val message = "${getString(R.string.waiting_for_downing)}"
                        val host: Any = this@MultimediaActivity
                        // The context is resolved from the host's type, and the toast is skipped
                        // if that yields null.
                        val context: Context? = when (host) {
                            is AppCompatActivity -> host
                            is Fragment -> host.context
                            else -> throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
                        }
                        if (context != null) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                        }
                    }else{
                        enterEditMode()
                    }
                }
                else -> {
                    enterEditMode()
                }

            }

        })
        mTap.currentTab = tabPosition
        contentVp.currentItem = tabPosition

    }

    private fun createFragments() {
        // Type 1 builds its fragments with newInstance(0) and type 0 with newInstance(1); any
        // other type leaves fragments unassigned, so the later adapter read throws.
        when (type) {
            1-> {

                fragments = arrayListOf<MultimediaFragment>(
                        NormalVideoFragment.newInstance(0),
                        EventVideoFragment.newInstance(0),
                        AlbumFragment.newInstance(0)
                )
            }
            0 -> {

                fragments = arrayListOf<MultimediaFragment>(
                        NormalVideoFragment.newInstance(1),
                        EventVideoFragment.newInstance(1),
                        AlbumFragment.newInstance(1)
                )

            }

        }
    }

    override fun onLoadingReset() {
        downTv.setOnClickListener(this)
        deleteTv.setOnClickListener(this)
        deleteRoot.setOnClickListener(this)
        downRoot.setOnClickListener(this)
        mTap.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                contentVp.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }

        })

        contentVp.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // previousIndex must take the old value before currentIndex changes. Going from
                // page 0 to page 2 in edit mode gives previousIndex 0, so
                // setFragmentVisible(false, 0) clears the page that was left, not the new one.
                previousIndex = currentIndex
                currentIndex = position
                resetEditModeToPrevious()
                mTap.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
    }

    private val tabEntries = java.util.ArrayList<CustomTabEntity>()
    /**
     * 适配器
     */
    private val adapter by lazy {
        VideoPagerAdapter(supportFragmentManager, fragments)
    }


    override fun onClick(v: View) {
        when (v) {
            // For type 0, delete only leaves edit mode. For type 1, every fragment, not just the
            // current one, saves its selection, and then edit mode is cleared here without calling
            // presenter.setFragmentVisible.
            deleteRoot, deleteTv -> {
                when (type) {
                    0 -> {
                        mTitle.setSettingText(getString(R.string.edit))
                        exitEditMode()
                    }
                    1 -> {
                        //确定操作在Fragment中
                        fragments.forEach {
                            it.saveSelectedItems()
                        }

                        if(editMode){
                            editMode = false
                            mTitle.setSettingText(getString(R.string.edit))
                            root_option.gone()

                        }
                    }
                }

            }
            // Type 1 calls startFragment and type 0 calls stopFragment on the current page; then
            // edit mode is left and the presenter is told for that same page.
            downRoot, downTv -> {
                when (type) {
                    1 -> {
                        presenter.startFragment(currentIndex)
                    }
                    0 -> {
                        presenter.stopFragment(currentIndex)
                    }
                }

                if(editMode){
                    editMode = false
                    mTitle.setSettingText(getString(R.string.edit))
                    root_option.gone()
                    presenter.setFragmentVisible(editMode,currentIndex)
                }

            }
        }
    }

    private fun enterEditMode(){
        // Does nothing if already editing, so repeated taps neither re-show root_option nor notify
        // the presenter again.
        if(editMode == false){
            editMode = true
            mTitle.setSettingText(getString(R.string.cancel))
            presenter.setFragmentVisible(editMode,currentIndex)
        root_option.show()
        }
    }
    private fun exitEditMode(){
        if(editMode){
            editMode = false
            mTitle.setSettingText(getString(R.string.edit))
            root_option.gone()

            presenter.setFragmentVisible(editMode,currentIndex)
        }
    }

    /**
     * 当滑动到另外一页时候 以前的编辑需要重置
     */
    private fun resetEditModeToPrevious(){
        // Resets the state like exitEditMode but notifies the presenter for previousIndex, because
        // by the time onPageSelected calls this, currentIndex already names the new page.
        if(editMode){
            editMode = false
            mTitle.setSettingText(getString(R.string.edit))
            root_option.gone()
            presenter.setFragmentVisible(editMode,previousIndex)
        }
    }
    override fun onError2(code:ErrorResult?) {
    }


    override fun onSuccess(result:BaseResult?) {
    }

    override fun onRequestStart() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_album
    }

    override fun onFinish() {
    }

}
