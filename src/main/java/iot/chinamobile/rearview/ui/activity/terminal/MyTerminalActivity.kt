/*
 * Lists the user's terminals, or shared devices when started with type "SHARE", by switching
 * between a blank fragment and a terminal-list fragment inside R.id.root_cotent.
 * BindTerminalPresenter reports back through the ErrorCodeView callbacks. A BindTerminalResullt in
 * onSuccess decides which fragment is visible and updates TerminalManager. A TheTerminalResult is
 * requested after a child screen returns an IMEI with result code 101, and it opens the matching
 * terminal's details under request code 102. Returning from that screen with RESULT_OK, or
 * resuming after any pause, reloads the list.
 */
package iot.chinamobile.rearview.ui.activity.terminal

import android.content.Intent
import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.RearBaseFragment
import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.BindTerminalResullt
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.TerminalBindRequest
import iot.chinamobile.rearview.model.bean.TheTerminalResult
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity
import iot.chinamobile.rearview.ui.fragment.MyTerminalsFragment
import iot.chinamobile.rearview.ui.fragment.TerminalBlankFragment
import kotlinx.android.synthetic.main.activity_my_rear_mirror.*
import unnamed.ErrorCodeView
import unnamed.Logger
import unnamed.BindTerminalPresenter
import unnamed.TerminalManager
import unnamed.hideLoading
import unnamed.showError
import unnamed.showLoading

class MyTerminalActivity : RearviewBaseActivity(), ErrorCodeView {

    /**
     * Assigned only in onActivityResult for result code 101, just before queryTerminals. onSuccess
     * reads it for a TheTerminalResult, so that result must follow such a return or the access
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var imei: String
    /**
     * Set on every pause and cleared on the next resume. The first onResume after creation
     * therefore loads nothing, but each later resume reloads the terminals once.
     */
    private var refreshOnResume : Boolean = false
    private var bindRequest: TerminalBindRequest? = null

    private val blankFragment = TerminalBlankFragment.newInstance()
    private val terminalsFragment = MyTerminalsFragment.newInstance()
    private var type = "MY"
    private var selectedTab = 0

    val presenter: BindTerminalPresenter by lazy { BindTerminalPresenter(this) }

    /**
     * Index order matters: index 0 is the blank fragment and index 1 the terminal list, and
     * onSuccess shows and hides fragments by these indices.
     */
    private val fragments: ArrayList<RearBaseFragment> = arrayListOf(
            blankFragment,
            terminalsFragment
            )

    private val backAction: () -> Unit = { finish() }

    private val addTerminalAction: () -> Unit = {
        startActivity(Intent(this, AddTerminalSelectActivity::class.java))
    }

    companion object Launcher {

        /**
         * The type travels as the "TYPE" extra that setupViews reads back. Only "SHARE" changes
         * the title; any other value gets the my-rearmirror title and is still forwarded to the
         * terminals fragment.
         */
        fun start(activity: Activity, type: String) {
            val intent = Intent(activity, MyTerminalActivity::class.java)
            intent.putExtra("TYPE", type)
            activity.startActivity(intent)
        }
    }


    override fun getLayoutId() = R.layout.activity_my_rear_mirror

    override fun setupViews() {
        super.setupViews()
        // Expects the "TYPE" extra that Launcher.start always sets; type is a non-null String.
        type = intent.getStringExtra("TYPE")
        if (type == "SHARE") {
            mTitle.setTitleText(getString(R.string.device_share))
        }else {
            mTitle.setTitleText(getString(R.string.my_rearmirror))
        }

        setupFragments()

        mTitle.setActions(backAction, addTerminalAction)
    }

    fun loadTerminals(refresh: Boolean = false) {
        presenter.bindTerminal(refresh)
    }


    override fun onResume() {
        super.onResume()
        if (refreshOnResume) {
            refreshOnResume = false
            loadTerminals()
        }
    }


    override fun onPause() {
        super.onPause()
        refreshOnResume = true
    }


    private fun setupFragments() {
        val transaction = supportFragmentManager.beginTransaction()
        // Removes fragments already sitting in the container, such as ones the fragment manager
        // restored, so adding the two instances below does not stack duplicates.
        supportFragmentManager.fragments?.filter { f -> f?.id == R.id.root_cotent }?.forEach { f -> transaction.remove(f) }
        fragments.forEach { transaction.add(R.id.root_cotent, it) }
        // Set before commit, so the list fragment already has its TYPE when it is attached.
        terminalsFragment.arguments = Bundle().apply{putString("TYPE", type)}
        // The screen starts on the blank fragment; onSuccess switches to the list once terminals
        // arrive.
        transaction.hide(terminalsFragment)
        transaction.show(blankFragment)
        transaction.commit()
    }

    override fun onRequestStart() {
        loading.showLoading()
    }

    override fun onFinish() {
        loading.hideLoading()
    }

    override fun onSuccess(result: BaseResult?) {
        result?.apply {

            // Any result other than BindTerminalResullt is handled here and returns early. Only
            // TheTerminalResult acts: with totalCount > 0 it opens details, and with totalCount 0
            // it shows a no-match toast.
            if (this !is BindTerminalResullt) {
                if (this is TheTerminalResult) {
                    if (totalCount > 0) {
                        selectedTab = 2
                        // Picks the first terminal whose IMEI contains the stored one as a
                        // case-sensitive substring; for example, stored "12345" matches "8612345".
                        val terminal = terminals.first { it.imei?.contains(this@MyTerminalActivity.imei, ignoreCase = false) == true}
                        // Request code 102 lets onActivityResult reload the list when the details
                        // screen finishes with RESULT_OK.
                        TerminalDetailsActivity.startForResult(102, this@MyTerminalActivity, 0, terminal, bindRequest)
                    }else {
                        Toast.makeText(this@MyTerminalActivity, getString(R.string.terminal_no_match), Toast.LENGTH_LONG).show()
                    }
                }

                return
            }
            // Skips the fragment switch if the activity was destroyed while the request ran. The
            // commits below use commitAllowingStateLoss, so they are not rejected after state
            // saving.
            if (isDestroyed) return@apply
            mTitle.reset()
            // With a non-empty list, index 1 is shown and the terminals are pushed to the fragment
            // and TerminalManager. With a null or empty list, the blank fragment is shown and
            // TerminalManager is cleared.
            if (!terminals.isNullOrEmpty()) {

                supportFragmentManager.run {
                    val transaction = this.beginTransaction()
                    fragments.forEachIndexed { i, _ ->
                        if (i == 1)
                            transaction.show(fragments[1])
                        else
                            transaction.hide(fragments[i])
                    }
                    transaction.commitAllowingStateLoss()
                }
                selectedTab = 0
                terminalsFragment.showTerminals(terminals as ArrayList<VehicleIntelligentTerminal>, false)
                TerminalManager.replaceTerminals(terminals)
            } else {
                supportFragmentManager.run {
                    val transaction = this.beginTransaction()
                    fragments.forEachIndexed { i, _ ->
                        if (i == 0)
                            transaction.show(fragments[0])
                        else
                            transaction.hide(fragments[i])
                    }
                    transaction.commitAllowingStateLoss()
                }
                selectedTab = 1
                TerminalManager.clearTerminals()
            }

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Checks only resultCode 101, for any requestCode. It stores the returned IMEI for the
        // lookup in onSuccess and returns without calling super.
        if (resultCode == 101) {
            data ?. let {
                it.getStringExtra("imei") ?. apply {
                    imei = this
                    presenter.queryTerminals(this)
                }
            }
            return
        }
        // Any result other than RESULT_OK on request 102 is passed on to super.
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            loadTerminals()
        }
        else super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onErrorCode(result: ErrorResult?, code: Int) {
        // The error is always logged, but it is shown to the user only when result is non-null.
        Logger.instance.log(logTag, result.toString())
        result ?. showError(this@MyTerminalActivity)
    }

    override fun onError2(result: ErrorResult?) {
    }
}
