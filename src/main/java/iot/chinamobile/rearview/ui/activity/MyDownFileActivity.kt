/*
 * Hosts a two-page pager of downloaded media, with videos at index 0 and photos at index 1, plus a
 * tab strip kept in step with the pager and an edit mode toggled from the title bar.
 * onLoadingStarted reads the intent extras, builds the fragment list and wires the pager and tabs,
 * while onLoadingReset registers the click, tab and page listeners. The editMode flag and
 * currentPosition are shared by the click handlers and the page listener. Each switch of edit mode
 * updates the title text, the option bar and the presenter together.
 */
package iot.chinamobile.rearview.ui.activity

import android.support.v4.view.ViewPager
import android.view.View

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.ui.adapters.VideoPagerAdapter
import iot.chinamobile.rearview.ui.fragment.AlbumFragment
import iot.chinamobile.rearview.ui.fragment.MultimediaFragment
import iot.chinamobile.rearview.ui.fragment.NormalVideoFragment

import kotlinx.android.synthetic.main.activity_my_down_file.*

import com.flyco.tablayout.listener.CustomTabEntity
import unnamed.MultimediaDownManager
import unnamed.MultimediaPagerAdapter
import com.flyco.tablayout.listener.OnTabSelectListener
import unnamed.ResultCallback
import unnamed.TabEntity
import unnamed.goneView
import unnamed.showView

class MyDownFileActivity : RearviewBaseActivity(), View.OnClickListener, ResultCallback<BaseResult> {
    private val onBackClick = {
        finish()
    }

    /**
     * Toggles edit mode from the title's setting button. Entering is allowed only when the current
     * page's adapter has items, so an empty list never enters edit mode.
     */
    private val onSettingClick = {
        if (editMode)
            exitEditMode()
        else if (hasCurrentItems())
            enterEditMode()
    }
    /**
     * Only indices 0 and 1 map to fragments, and any other position counts as empty. A null item
     * list also counts as empty.
     */
    private fun hasCurrentItems() = when (currentPosition) {
            0 -> !fragments[0].adapter.getItems().isNullOrEmpty()
            1 -> !fragments[1].adapter.getItems().isNullOrEmpty()
            else -> false
        }

    override fun getLayoutId(): Int =
        R.layout.activity_my_down_file

    /**
     * Shows a loading dialog for the span of a request, which onFinish then dismisses.
     */
    override fun onRequestStart() {
        showLoadingDialog()
    }

    override fun onFinish() {
        dismissLoadingDialog()
    }

    override fun onSuccess(t: BaseResult?) {

    }

    override fun onError2(result: ErrorResult?) {

    }

    companion object {}

    override fun finish() {
        super.finish()
        // When the activity was opened with type 1, leaving it also calls cancelAll on the shared
        // MultimediaDownManager instance.
        if (type == 0x1) {
            MultimediaDownManager.getInstance().cancelAll()
        }
    }


    private fun setupTitleAndTabs() {
        deleteRoot.showView()
        downTv.text = getString(R.string.save_to_album)
        mTitle.setTitleText(getString(R.string.title_my_down))
        mTitle.setOnClickListeners(onBackClick, onSettingClick)
        // Both the tab strip and the pager start at the position passed in the intent, which is 0
        // unless given.
        mTap.currentTab = initialPosition
        contentVp.currentItem = initialPosition
    }


    /**
     * lastPosition holds the page shown before the latest page change, so edit mode can be cleared
     * on the page that was left.
     */
    private var lastPosition = 0
    private var currentPosition = 0
    private var editMode = false

    override fun onClick(v: View) {
        when (v) {
            // The save button hands the current page index to the presenter and then leaves edit
            // mode.
            downRoot,
            downTv
            -> {
                presenter.startFragment(currentPosition)
                exitEditMode()
            }
            deleteRoot,
            deleteTv -> {
                // Delete calls saveSelectedItems on every fragment, not only the visible one. It
                // then resets the title text and hides the option bar if edit mode was on.
                fragments.forEach {
                    it.saveSelectedItems()
                }
                //exit delete mode
                if (editMode) {
                    editMode = false
                    mTitle.setSettingText(getString(R.string.edit))
                    root_option.goneView()
                }
            }
        }
    }


    /**
     * Assigned in initFragments. presenter and pagerAdapter read it lazily, so neither may be
     * touched before onLoadingStarted runs.
     */
    private lateinit var fragments: ArrayList<MultimediaFragment>

    var type = 0
    private var initialPosition = 0
    /**
     * Order matters here: fragments must exist before pagerAdapter is first read, and tab data
     * must be set before setupTitleAndTabs selects the initial tab.
     */
    override fun onLoadingStarted() {
        super.onLoadingStarted()
        //prepare arguments
        type = intent.getIntExtra("type", 0)
        initialPosition = intent.getIntExtra("position", 0)
        //create fragments
        initFragments()

        //setup view pager
        contentVp.adapter = pagerAdapter
        // With only two pages, a limit of 3 keeps both fragments attached while swiping between
        // them.
        contentVp.offscreenPageLimit = 3
        // Each title becomes one TabEntity with zero icon resources. The list is appended to and
        // never cleared.
        for (i in tabTitles.indices) {
            tabEntries.add(TabEntity(tabTitles[i], 0, 0))
        }
        mTap.setTabData(tabEntries)
        setupTitleAndTabs()
    }

    private fun initFragments() {
        fragments = arrayListOf(NormalVideoFragment.newInstance(0), AlbumFragment.newInstance(0))
    }

    override fun onLoadingReset() {
        downTv.setOnClickListener(this)
        deleteTv.setOnClickListener(this)
        deleteRoot.setOnClickListener(this)
        downRoot.setOnClickListener(this)
        mTap.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Tab taps drive the pager, and the page listener below then syncs the tab back.
                contentVp.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }

        })
        contentVp.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // lastPosition must be updated before exitEditModeKeepPosition runs, because that
                // method passes the page just left to the presenter, not the new one.
                lastPosition = currentPosition
                currentPosition = position
                exitEditModeKeepPosition()
                mTap.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    //view pager
    private val presenter: MultimediaPagerAdapter by lazy {
        // Created on first use with this activity and the fragment list.
        MultimediaPagerAdapter(this, fragments)
    }
    private val tabTitles: Array<String> by lazy {
        arrayOf(getString(R.string.video), getString(R.string.photo))
    }
    private val tabEntries: ArrayList<CustomTabEntity> = ArrayList()
    private val pagerAdapter: VideoPagerAdapter by lazy {
        VideoPagerAdapter(supportFragmentManager, fragments)
    }

    /**
     * Guarded by editMode, so repeated calls change nothing. The presenter is told the new state
     * for the current page.
     */
    private fun enterEditMode() {
        if (!editMode) {
            editMode = true
            mTitle.setSettingText(getString(R.string.cancel))
            presenter.setFragmentVisible(editMode, currentPosition)
            root_option.showView()
        }
    }

    private fun exitEditMode() {
        if (editMode) {
            editMode = false
            mTitle.setSettingText(getString(R.string.edit))
            root_option.goneView()
            presenter.setFragmentVisible(editMode, currentPosition)
        }
    }

    // leaves edit mode on the page that was just left
    private fun exitEditModeKeepPosition() {
        if (editMode) {
            editMode = false
            mTitle.setSettingText(getString(R.string.edit))
            root_option.goneView()
            presenter.setFragmentVisible(editMode, lastPosition)
        }
    }
}
