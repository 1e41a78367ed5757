/*
 * Deletes the current account. On setup it shows a confirmation dialog whose yes action closes the
 * activity. The remove button is enabled only while the password field has text. A click sends the
 * password and the current user's mobile number to RemoveAccountPresenter, which reports back
 * through the DoneView callbacks onDone or showError. On success it resets the user's privacy
 * status, stops the app's services and returns to the login screen.
 */
package iot.chinamobile.rearview.ui.activity

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.RearviewApplication
import iot.chinamobile.rearview.base.CoroutineMvpActivity
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.RemoveAccountRequest
import kotlinx.android.synthetic.main.activity_remove_account.*
import unnamed.DialogManager
import unnamed.DoneView
import unnamed.showError
import unnamed.RemoveAccountPresenter
import unnamed.UserHelper
import unnamed.disableClick
import unnamed.enableClick
import unnamed.textOrEmpty
import unnamed.onAfterTextChanged

class RemoveAccountActivity : CoroutineMvpActivity<DoneView, RemoveAccountPresenter>(),
        DoneView {
    override fun getLayoutId(): Int = R.layout.activity_remove_account

    override fun createPresenter(): RemoveAccountPresenter {
        return RemoveAccountPresenter()
    }

    override fun setupViews() {
        super.setupViews()
        // Each text change enables the button when the field is non-empty and disables it with the
        // gray_nomal color when it is emptied.
        passWordEt.onAfterTextChanged { s ->
            s?.apply {
                if (s.isNotEmpty()) {
                    removeBtn.let { b ->
                        b.enableClick(R.drawable.btn_logout_style)
                    }
                } else removeBtn.let { b ->
                    b.disableClick(R.color.gray_nomal)
                }
            }
        }
        removeBtn.setOnClickListener {
            // The request is sent only when both a current user and its mobile are present; the
            // labeled return then skips the toast below.
            UserHelper.getCurrentUser()?.apply {
                mobile?.let {
                    presenter.removeAccount(RemoveAccountRequest(passWordEt.textOrEmpty, it))
                    return@setOnClickListener
                }
            }
            val owner: Any = this@RemoveAccountActivity
            val message = "用户信息缺失"
            // Reached when the user or mobile is missing; the context resolves from this activity
            // to show the toast.
            val context: Context? = when (owner) {
                is AppCompatActivity -> owner
                is Fragment -> owner.context
                else -> throw IllegalArgumentException("不支持该类型 " + owner.javaClass.simpleName)
            }
            if (context != null) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }
        // The button starts disabled, shown in gray_shadow, until the first non-empty text
        // arrives.
        removeBtn.disableClick(R.color.gray_shadow)
        // The dialog appears each time setupViews runs; choosing yes finishes this activity, while
        // cancel leaves the screen open.
        dialogHelper.showCustomConfirmDialog(getString(R.string.remove_account_confirm), getString(R.string.remove_account_tip), doYes = {
            finish()
        }, onCancel = {

        })

    }

    override fun initView() = Unit

    override fun onDone() {
        UserHelper.getCurrentUser()?.let {
            it.mobile?.apply {
                // Privacy status is reset under the user's mobile number, and only when a user and
                // its mobile both exist.
                UserHelper.resetPrivacyStatus(this)
            }
        }
        RearviewApplication.instance.stopServices()
        val intent = Intent(this, LoginActivity::class.java)
        // With CLEAR_TOP, if a LoginActivity is already in the task, the activities above it are
        // closed instead of a new instance being stacked on top.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    override fun showError(error: ErrorResult) {
        super.showError(error)
        if (error != null) {
            error.showError(this)
        }
    }

    /**
     * Created on first use, which is the confirmation dialog in setupViews.
     */
    val dialogHelper by lazy {
        DialogManager(this)
    }


}
