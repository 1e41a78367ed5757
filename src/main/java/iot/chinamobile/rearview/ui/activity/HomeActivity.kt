/*
 * Runs the three-tab home screen: a ViewPager of car, rear-mirror and mine fragments switched by a
 * bottom tab bar, with a spinner for choosing a bound terminal. initView asks the presenter for
 * bound terminals and privacy info, and the presenter's callbacks push the results into
 * TerminalManager, the spinner and the fragments. Picking a terminal sets
 * TerminalManager.connectedTerminal, reloads track statistics and hands the terminal to every
 * fragment except the mine page. curPage is shared by tab selection, spinner visibility, onResume
 * and saved state. The app exits only on a second back press within two seconds.
 */
package iot.chinamobile.rearview.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Toast

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.qihoo.dr.connector.camera511.DrSdk

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.RearviewApplication
import iot.chinamobile.rearview.base.CoroutineMvpActivity
import iot.chinamobile.rearview.model.bean.BindTerminalResullt
import iot.chinamobile.rearview.model.bean.PrivacyVersion
import iot.chinamobile.rearview.model.bean.TheTerminalResult
import iot.chinamobile.rearview.model.bean.TrackStatics
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.model.bean.toUser
import iot.chinamobile.rearview.ui.activity.message.MessageOverViewActivity
import iot.chinamobile.rearview.ui.activity.terminal.AddTerminalSelectActivity
import iot.chinamobile.rearview.ui.fragment.HomeCarFragment
import iot.chinamobile.rearview.ui.fragment.HomeFragment
import iot.chinamobile.rearview.ui.fragment.HomeMineFragment
import iot.chinamobile.rearview.ui.fragment.HomeRearFragment

import kotlinx.android.synthetic.main.activity_main.*

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import unnamed.ActivityTracker
import unnamed.GiftPagerAdapter
import unnamed.HomePresenter
import unnamed.Hr05Connector
import unnamed.Logger
import unnamed.NiceSpinnerAdapter
import unnamed.TabEntity
import unnamed.TerminalConnectManager
import unnamed.TerminalManager
import unnamed.TrackStaticsCallback
import unnamed.UpdateFlags
import unnamed.UserHelper
import unnamed.goneView
import unnamed.showView

/**
 * 主页
 */
class HomeActivity : CoroutineMvpActivity<TrackStaticsCallback, HomePresenter>(), TrackStaticsCallback {
    /**
     * Makes the first onResume skip a reload, because initView has already requested the
     * terminals; later resumes and onReady reload them.
     */
    private var isFirstResumed = true

    companion object {
        /**
         * Set in onResume and cleared in onPause, so other classes can check whether this screen
         * is in front.
         */
        var isResumed = false
    }

    //当前界面
    private var curPage = 0
    /**
     * Order matters: index 0 gets mileage updates, and index 2 (mine) is skipped for terminal
     * updates but gets onDataLoaded. It must match the order of naviTexts and both icon arrays.
     */
    private var fragments = arrayListOf<HomeFragment>(
        HomeCarFragment.newInstance(),
        HomeRearFragment.newInstance(),
        HomeMineFragment.newInstance()
    )

    private var tabEntities = ArrayList<CustomTabEntity>()

    // 底部导航栏文字
    private val naviTexts by lazy {
        // Its size sets the number of tabs in setupViewPager, so selectedRes and noSelectedRes
        // need at least as many entries.
        arrayOf(getString(R.string.love_car), getString(R.string.rear_mirror), getString(R.string.mine))
    }

    // 底部未选中导航图片
    private val noSelectedRes by lazy {
        intArrayOf(
            R.mipmap.icon_car,
            R.mipmap.icon_houshijing,
            R.mipmap.icon_user
        )
    }

    // 底部选中导航图片
    private val selectedRes by lazy {
        intArrayOf(
            R.mipmap.icon_car2,
            R.mipmap.icon_houshijing2,
            R.mipmap.icon_user2
        )
    }

    private var terminalAdapter: NiceSpinnerAdapter<VehicleIntelligentTerminal>? = null

    override fun createPresenter(): HomePresenter = HomePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        // finishAll is called only on a fresh start; it is skipped when the activity is rebuilt
        // from saved state.
        if (savedInstanceState == null) {
            ActivityTracker.getInstance().finishAll()
        }

        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        HomeActivity.isResumed = true
        // Set here and cleared in onPause, so reconnecting is allowed only while this screen is
        // resumed.
        Hr05Connector.canReconnect = true

        if (isFirstResumed) {
            isFirstResumed = false
        } else {
            presenter.getBindTerminal(false)
        }

        // 在我的页面时显示消息图标
        if (curPage == 2) messageIv.showView()
    }

    override fun onPause() {
        super.onPause()
        HomeActivity.isResumed = false
        Hr05Connector.canReconnect = false
    }

    override fun onDestroy() {
        super.onDestroy()
        if (DrSdk.isConnect()) {
            DrSdk.destroy()
        }
    }


    override fun initViews() {
        super.initViews()
        setupViewPager()
    }

    override fun initView() {
        presenter.getBindTerminal(true)
        presenter.loadPrivacyInfo()
    }

    /**
     * 获取绑定的设备
     */
    override fun onBindTerminal(bindTerminalResult: BindTerminalResullt) {
        UpdateFlags.resume()
        // The user upload runs as a presenter job, and only after it finishes is the mine fragment
        // (index 2) told its data is ready.
        presenter.doJobByPresenter {
            val user = bindTerminalResult.user.toUser()
            UserHelper.uploadCurrentUser(user) {
                fragments[2].onDataLoaded()
            }
        }
        //如果有终端
        if (!bindTerminalResult.terminals.isNullOrEmpty()) {
            // Every fragment except the mine page is told that terminals exist.
            notifyFragments(true)
            //初始化 终端设备列表
            terminalAdapter =
                terminalSpinner.createAdapter(presenter.sortVehicles(bindTerminalResult.terminals)) as NiceSpinnerAdapter<VehicleIntelligentTerminal>
            terminalAdapter?.notifyDataSetChanged()
            // Hands the adapter built from the sorted terminal list to the spinner.
            terminalSpinner.applyAdapter(terminalAdapter!!)
            // Shows the spinner only when TerminalManager reports terminals and the mine page is
            // not current.
            updateSpinnerVisibility()
        }
        // 如果没有终端
        else {
            // With no terminals, the manager state is cleared and the spinner is hidden.
            // terminalListShow is reset so that a later result with terminals slides it in again.
            TerminalManager.clearTerminals()
            TerminalManager.connectedTerminal = null
            notifyFragments(false)
            terminalSpinner.goneView()
            terminalListShow = false
        }
    }

    private fun notifyFragments(boolean: Boolean) {
        fragments.forEach {
            // return@forEach skips only the mine fragment; the loop goes on to the rest.
            if (it is HomeMineFragment) return@forEach
            it.updateTerminalVisibility(boolean)
        }
    }

    /**
     * 获取GPS里程
     */
    override fun onTrackStatics(statics: TrackStatics) {
        Logger.instance.info("RearviewMirror", statics.toString())
        // Adds up mileage over all entries. A null or empty list gives 0.0, and entries of 1.5 and
        // 2.0 give 3.5.
        val mileage = statics.trackStatisticsList?.sumByDouble { it.mileage } ?: 0.0
        //刷新UI
        fragments[0].updateMileage(mileage)
    }

    override fun stopTracking() {
        messageIv.setImageResource(R.mipmap.icon_info)
    }

    override fun startTracking() {
        messageIv.setImageResource(R.mipmap.icon_news)
    }

    override fun onReady() {
        Logger.instance.debug("getBindTerminal     netConnect")
        // A readiness signal that arrives before the first resume is ignored, since initView has
        // already started the load.
        if (!isFirstResumed)
            presenter.getBindTerminal(false)
    }

    override fun onPrivacyVersion(privacyVersion: PrivacyVersion) {
        PrivacyActivity.start(this,privacyVersion)
    }

    /**
     * 初始化ViewPager
     */
    private fun setupViewPager() {
        //为ViewPager添加适配器
        contentVp.adapter = GiftPagerAdapter(this, fragments, supportFragmentManager)
        // With three pages, a limit of 2 keeps every fragment alive from any page, so calls on
        // fragments[i] reach attached fragments even when they are off-screen.
        contentVp.offscreenPageLimit = 2

        //设置下部的导航栏图片和文字信息
        for (i in naviTexts.indices) {
            // Each TabEntity pairs the text with the selected and unselected icons at the same
            // index.
            tabEntities.add(TabEntity(naviTexts[i], selectedRes[i], noSelectedRes[i]))
        }
        main_Group.setTabData(tabEntities)
    }

    override fun onLoadingReset() {
        // 底部Tab切换监听
        messageIv.showView()
        main_Group.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // curPage must be updated before updateSpinnerVisibility, which reads it.
                curPage = position
                updateSpinnerVisibility()
                contentVp.setCurrentItem(curPage)
                when (curPage) {
                    0 -> {
                        tv_title.text = getString(R.string.HZX);
                        btn_add.goneView()
                        messageIv.showView()
                    }
                    1 -> {
                        tv_title.text = getString(R.string.rearmirror);
                        btn_add.showView()
                        messageIv.goneView()
                    }
                    2 -> {
                        tv_title.text = getString(R.string.mine);
                        btn_add.goneView()
                        messageIv.showView()
                        // The spinner is being hidden on the mine page, so any open popup is
                        // closed as well.
                        terminalSpinner.dismissPopup()
                    }
                }
            }

            override fun onTabReselect(position: Int) {}
        })

        // 终端列表选项条目被选中
        terminalSpinner.setSelectedListener {
            // The chosen terminal becomes the shared connected terminal before statistics and
            // connection status are refreshed. Inside apply, this is that terminal.
            TerminalManager.connectedTerminal = it
            it.let {
                TerminalManager.connectedTerminal?.apply {
                    presenter.loadTrackStatistics(false)
                    TerminalConnectManager.refreshTerminalConnectStatus()
                    fragments.forEachIndexed { index, fragment ->
                        if (index != 2)
                            // Index 2 (mine) is skipped, the same rule notifyFragments follows.
                            fragment.onTerminalClick(this)
                    }
                }
            }
        }

        // 消息
        messageIv.setOnClickListener { startActivity(Intent(this, MessageOverViewActivity::class.java)) }
        // 添加
        btn_add.setOnClickListener { startActivity(Intent(this, AddTerminalSelectActivity::class.java)) }
    }

    // 显示/隐藏终端列表
    private var terminalListShow = false
    private fun updateSpinnerVisibility() {
        // terminalListShow stops the slide animation from replaying. The show branch runs only if
        // terminals exist and the page is not mine; the hide branch runs only on the mine page.
        // Going from tab 0 to tab 1 while the spinner is shown does nothing.
        if (TerminalManager.hasTerminals && curPage != 2) {
            if (!terminalListShow) {
                terminalListShow = true
                terminalSpinner.isEnabled = true
                // Slides in from one own-height above (-1.0) to its normal place over 150 ms. The
                // hide branch runs the reverse, from 0 to -1.0.
                val anim = TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
                )
                anim.duration = 150
                terminalSpinner.startAnimation(anim)
                terminalSpinner.showView()
            }
        } else if (terminalListShow && (curPage == 2)) {
            terminalListShow = false
            // Disabled while hidden so it cannot be used during the slide-out.
            terminalSpinner.isEnabled = false
            val anim = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f
            )
            anim.duration = 150
            terminalSpinner.startAnimation(anim)
            terminalSpinner.goneView()
        }
    }

    override fun onTheTerminal(theTerminalResult: TheTerminalResult) {
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK result with request code 102 triggers a reload, and it uses
        // getBindTerminal's default argument.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                102 -> {
                    presenter.getBindTerminal()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved under "page" and read back in onRestoreInstanceState.
        outState.putInt("page", curPage)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        try {
            // Any exception from the base restore is swallowed, so the page index is still
            // restored afterwards.
            super.onRestoreInstanceState(savedInstanceState)
        } catch (ignored: Exception) {
        }

        // 恢复页面索引
        if (savedInstanceState.containsKey("page")) {
            curPage = savedInstanceState.getInt("page")
            curPage = curPage
            // Selects the restored tab on the tab bar.
            main_Group?.currentTab = curPage
        }
    }


    /**
     * Stays true for the 2000 ms after the first back press.
     */
    var exitPending = false

    @SuppressLint("WrongConstant")
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The first back press shows a toast and starts a 2000 ms Timer that clears exitPending on
        // the timer's thread. A second press inside that window finishes the activity and calls
        // exitApp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitPending) {
                val toastText = getString(R.string.exit_by_doubleclick)
                Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show()
                exitPending = true

                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        exitPending = false
                    }
                }, 2000)
            } else {
                finish()
                RearviewApplication.instance.exitApp()
            }
        }
        // super is never called, and false is returned for every key, including back, so the
        // activity's default key handling is bypassed here.
        return false
    }
}
