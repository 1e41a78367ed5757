/*
 * Hosts a two-page pager: a terminal list fragment created with a "TYPE" argument of "SHARE", and
 * a fragment of received share requests. A tab strip is kept in step with the pager. The activity
 * is the view for SharePresenter. Request start and finish show and hide the loading dialog.
 * Bind-terminal results fill the terminal page, and share requests and accept or ignore outcomes
 * go to the receive page. Accept and ignore clicks from the receive fragment come back here as
 * confirmShare calls. A shown outcome then suspends UpdateFlags and reloads the bound terminals.
 */
package iot.chinamobile.rearview.ui.activity.terminal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.BindTerminalResullt
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.ShareRequestBean
import iot.chinamobile.rearview.model.bean.UserTerminalBean
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity
import iot.chinamobile.rearview.ui.adapters.ViewPagerBaseAdapter
import iot.chinamobile.rearview.ui.fragment.MyTerminalsFragment
import iot.chinamobile.rearview.ui.fragment.RearJobBaseFragment
import iot.chinamobile.rearview.ui.fragment.ReceiveShareFragment
import kotlinx.android.synthetic.main.activity_terminal_share.*
import unnamed.TabEntity
import com.flyco.tablayout.listener.CustomTabEntity
import unnamed.PageChangeListener
import unnamed.SharePresenter
import unnamed.ShareView
import unnamed.TabSelectListener
import unnamed.UpdateFlags
import unnamed.showError

/**
 * 设备共享/接收共享Activity
 */
class TerminalShareActivity : RearviewBaseActivity(), ShareView , ReceiveShareFragment.ShareConfirmListener{

    /**
     * Tab indices must line up with the fragment order in vpAdapter, because index 0 is the
     * terminal list and index 1 is the receive page.
     */
    private val mTitles by lazy { arrayOf("设备", "接受共享") }
    private val tabData = ArrayList<CustomTabEntity>()
    private val presenter by lazy { SharePresenter(this) }
    /**
     * The lazy instance is both placed in the adapter and fed by onSuccess, so both refer to the
     * same fragment.
     */
    private val myTerminalsFragment: MyTerminalsFragment by lazy {
        val f=MyTerminalsFragment.newInstance()
        val args = Bundle()
        args.putString("TYPE", "SHARE")
        f.arguments=args
        f
    }
    private val mReceiveShareFragment: ReceiveShareFragment by lazy { ReceiveShareFragment.newInstance() }
    private val vpAdapter by lazy {
        // This list order sets the page order that the tabs from mTitles map onto.
        val fragList = arrayListOf<RearJobBaseFragment>(myTerminalsFragment, mReceiveShareFragment)
        ViewPagerBaseAdapter(fragList, supportFragmentManager)
    }

    override fun getLayoutId(): Int =
        R.layout.activity_terminal_share

    override fun initViews() {
        super.initViews()
        for (i in mTitles.indices) {
            tabData.add(TabEntity(mTitles[i], 0, 0))
        }
        mTap.setTabData(tabData)
        setupViewPager()
    }

    override fun onLoadingReset() {
        super.onLoadingReset()

        // The tab listener is given the pager and the page listener is given the tab strip, which
        // links the two in both directions.
        mTap.setOnTabSelectListener(TabSelectListener(vp_frame))
        vp_frame.setOnPageChangeListener(PageChangeListener(mTap))

    }

    /**
     * 刷新设备列表
     */
    fun refreshTerminals(showLoading: Boolean, cancelable: Boolean) {
        // Passes both flags straight to the presenter's share loading.
        presenter.loadShares(showLoading, cancelable)
    }

    /**
     * 刷新设备列表
     */
    fun refresh(showLoading: Boolean = false) {
        // Rebinds the terminal list. A BindTerminalResullt reaching onSuccess fills the terminal
        // page.
        presenter.bindTerminal(showLoading)
    }

    private fun setupViewPager() {
        vp_frame.adapter = vpAdapter
    }

    override fun onRequestStart() {
        showLoadingDialog()
    }

    override fun onFinish() {
        dismissLoadingDialog()
    }

    override fun onSuccess(result: BaseResult?) {
        // Any other result type, or null, is ignored.
        if (result != null && result is BindTerminalResullt) {
            //得到设备列表
            myTerminalsFragment.showTerminals(result.terminals as ArrayList<VehicleIntelligentTerminal>, false)
        }
    }

    override fun onShare(eventBean: ShareRequestBean?, shouldShow: Boolean) {
        // A null bean leaves the receive page unchanged.
        if (eventBean != null)
            mReceiveShareFragment.showShareRequests(eventBean.userTerminalBeans as ArrayList<UserTerminalBean>, shouldShow)
    }

    override fun onShareUrl(tuuid: String, shouldShow: Boolean) {
        mReceiveShareFragment.handleShareResult(tuuid, shouldShow)
        // Only a shown outcome suspends the update flags and reloads terminals, without a loading
        // dialog.
        if (shouldShow) {
            UpdateFlags.suspend()
            refresh(false)
        }
    }

    override fun onError2(errorResults: ErrorResult?) {
        errorResults?.showError(this)
        // The fragment is told of every error, even when errorResults is null.
        mReceiveShareFragment.onRequestError(errorResults)
    }

    override fun onErrorCode(errorResults: ErrorResult?, code: Int) {
        errorResults?.showError(this)
        mReceiveShareFragment.onRequestError(errorResults)
    }

    //ShareConfirmListener
    override fun onAccept(tuuid: String) {
        // true marks acceptance. onIgnore sends false for the same terminal UUID.
        presenter.confirmShare(tuuid, true)
    }

    //ShareConfirmListener
    override fun onIgnore(tuuid: String) {
        presenter.confirmShare(tuuid, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 666 with RESULT_OK triggers a reload, and that reload uses the default
        // of no loading dialog.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            refresh()
        }
    }

    companion object
}
