/*
 * Base for media screens that hold back finish to ask for confirmation while MultimediaDownManager
 * has pending downloads or a fragment is shown. onCreate first reports the current download state
 * to the subclass. It then registers onStart and onFinish callbacks on the shared manager.
 * onDestroy replaces those callbacks with empty lambdas, so the manager no longer calls into this
 * activity. Fragments report their visibility through FragmentVisibilityListener, and this sets
 * the fragmentAttached flag that finish checks.
 */
package iot.chinamobile.rearview.ui.activity

import android.app.Dialog
import android.os.Bundle
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.RearBaseFragment
import unnamed.FragmentVisibilityListener
import unnamed.MultimediaDownManager

abstract class MediaStatusActivity : RearviewBaseActivity(), FragmentVisibilityListener {


    private var currentFragment: RearBaseFragment? = null

    /**
     * 当前fragment 状态
     */
    private var fragmentAttached = false


    /**
     * dialog ： 存在下载，退出提示
     */
    private val cancelDownDialog: Dialog by lazy {
        // Built on first use; confirming cancels all downloads and then calls super.finish, which
        // skips this class's finish override so the dialog is not shown again.
        mDialogHelper.showCustomConfirmDialog(getString(R.string.quit), getString(R.string.tip_content_exit_when_downing), getString(R.string.quit),
                doYes = {
                    MultimediaDownManager.getInstance().cancelAll()
                    super.finish()
                })
    }

    /**
     * dialog : 存在删除，退出提示
     */
    private val cancelDeleteDialog: Dialog by lazy {
        // Confirming calls super.finish directly; the empty onCancel leaves the activity open.
        mDialogHelper.showCustomConfirmDialog(getString(R.string.quit), getString(R.string.tip_content_exit_deleting), getString(R.string.quit),
                doYes = {
                    super.finish()
                },
                onCancel = {})
    }


    protected fun isDownloading(): Boolean {
        return  MultimediaDownManager.getInstance().hasPending()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mInstance  =  MultimediaDownManager.getInstance()
        // The initial state is reported before the callbacks are registered, so the subclass
        // starts in sync even when no start or finish event follows.
        onDownloadStateChanged(mInstance.hasPending())
        // Assigning replaces any callbacks registered earlier on the shared manager.
        mInstance.onStart = {
            onDownloadStarted()
        }
        mInstance.onFinish = {
            onDownloadFinished()
        }


    }

    override fun onDestroy() {
        val mInstance = MultimediaDownManager.getInstance()
        // Empty lambdas take the place of this activity's callbacks so the manager stops
        // referencing it after destruction.
        mInstance.onStart = {}
        mInstance.onFinish = {}
        super.onDestroy()
    }


    override fun finish() {
        // Downloads take priority; when a download is pending and a fragment is shown, only the
        // download dialog appears.
        when {
            isDownloading() -> {
                // The isShowing check keeps repeated back presses from showing the dialog twice.
                if (!cancelDownDialog.isShowing) {
                    cancelDownDialog.show()
                }
            }
            fragmentAttached -> {
                if (!cancelDeleteDialog.isShowing) {
                    cancelDeleteDialog.show()
                }
            }
            else -> {
                super.finish()
            }
        }
    }

    override fun onFragmentShown(fragment: RearBaseFragment) {
        fragmentAttached = true
        currentFragment = fragment
    }

    /**
     * Clearing the flag lets the next finish close the activity without the delete prompt, if no
     * download is pending.
     */
    override fun onFragmentHidden(fragment: RearBaseFragment) {
        fragmentAttached = false
    }

    abstract fun onDownloadStateChanged(isDownloading: Boolean)


    abstract    fun onDownloadStarted()

    abstract fun onDownloadFinished()

    companion object {
    }
}
