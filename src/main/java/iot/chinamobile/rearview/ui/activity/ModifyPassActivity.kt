/*
 * Lets the user change their password. Three text watchers record whether the old, new and confirm
 * fields each hold 8 to 16 characters, and the submit button is enabled only while all three flags
 * are true. On submit, the new and confirm entries must match and pass isValidPassword before a
 * ModifyPassRequest goes to the presenter. The presenter answers through the BooleanResultView
 * callbacks, which show and hide the loading view, turn the outcome into toasts and close the
 * screen only on a true result.
 */
package iot.chinamobile.rearview.ui.activity

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.rengwuxian.materialedittext.MaterialEditText
import iot.chinamobile.model.widget.BaseTitle
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.ModifyPassRequest
import iot.chinamobile.rearview.widget.LoadingView
import unnamed.BooleanResultView
import unnamed.Logger
import unnamed.ModifyPasswordPresenter
import unnamed.UserHelper
import unnamed.disableClick
import unnamed.enableClick
import unnamed.textOrEmpty
import unnamed.hideLoading
import unnamed.isValidPassword
import unnamed.onAfterTextChanged
import unnamed.showError
import unnamed.showLoading

class ModifyPassActivity : RearviewBaseActivity(),BooleanResultView {
    /**
     * Each flag holds whether its field's latest text passed isPwdLengthValid. Every edit of that
     * field updates it, and updateSubmitButton reads all three together.
     */
    private var oldPwdValid = false
    private var newPwdValid = false
    private var confirmPwdValid = false
    /**
     * Tracks the eye toggle, which changes only the old-password field, not the new or confirm
     * fields.
     */
    private var passwordVisible = false
    val presenter: ModifyPasswordPresenter = ModifyPasswordPresenter(this)
    override fun initViews(){
        super.initViews()
        findViewById<BaseTitle>(R.id.mTitle).onBackListener {  finish() }
        findViewById<MaterialEditText>(R.id.edit_old_pwd).onAfterTextChanged {
            // A null editable counts as invalid. For example, 7 characters gives false, 8 gives
            // true and 17 gives false.
            oldPwdValid = it?.toString()?.let { pwd -> isPwdLengthValid(pwd) } ?: false
            updateSubmitButton()
        }
        findViewById<MaterialEditText>(R.id.edit_new_pwd).onAfterTextChanged {
          newPwdValid = it?.toString()?.let { pwd -> isPwdLengthValid(pwd) } ?: false
          updateSubmitButton()
        }
        findViewById<MaterialEditText>(R.id.edit_confirm_pwd).onAfterTextChanged {
          confirmPwdValid = it?.toString()?.let { pwd -> isPwdLengthValid(pwd) } ?: false
          updateSubmitButton()
        }
        findViewById<TextView>(R.id.btn_ok).setOnClickListener{
            // The length flags never compare fields, so a mismatch is caught here first. Because
            // the match is checked before the isValidPassword rule, a mismatch shows the mismatch
            // toast even when the new password would also fail that rule.
            if (isSamePwd(findViewById<MaterialEditText>(R.id.edit_new_pwd).textOrEmpty, findViewById<MaterialEditText>(R.id.edit_confirm_pwd).textOrEmpty)) {
                if (findViewById<MaterialEditText>(R.id.edit_new_pwd).textOrEmpty.isValidPassword()){
                    // The request takes the new password first, then the old one, then the current
                    // user's UUID.
                    presenter.modifyPassword(ModifyPassRequest(findViewById<MaterialEditText>(R.id.edit_new_pwd).textOrEmpty,findViewById<MaterialEditText>(R.id.edit_old_pwd).textOrEmpty,UserHelper.getCurrentUser()?.userUUID!!))
                }else{
                    Toast.makeText(this@ModifyPassActivity, getString(R.string.password_legal_new_input_please), Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this@ModifyPassActivity, getString(R.string.pass_no_same), Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<ImageView>(R.id.iv_passVisible).setOnClickListener{
            if (passwordVisible){
                findViewById<ImageView>(R.id.iv_passVisible).setImageResource(R.mipmap.icn_notvisible)
                findViewById<MaterialEditText>(R.id.edit_old_pwd).transformationMethod = PasswordTransformationMethod.getInstance()
                passwordVisible=false
            }else{
                findViewById<ImageView>(R.id.iv_passVisible).setImageResource(R.mipmap.eye_icon)
                findViewById<MaterialEditText>(R.id.edit_old_pwd).transformationMethod = HideReturnsTransformationMethod.getInstance()
                passwordVisible=true
            }
            // Puts the cursor back at the end of the existing text after the display mode changes,
            // so typing continues after what is already there.
            findViewById<MaterialEditText>(R.id.edit_old_pwd).setSelection(findViewById<MaterialEditText>(R.id.edit_old_pwd).length())
        }
    }
    private fun updateSubmitButton() {
        val button = findViewById<TextView>(R.id.btn_ok)
        // All three flags must be true. Editing one field never re-checks the others, so each flag
        // reflects only that field's last change.
        if (oldPwdValid && newPwdValid && confirmPwdValid) {
        button.enableClick(R.color.colorAccent)
        } else {
        button.disableClick(R.color.gray_nomal)
        }
    }
    override fun onRequestStart() {
        findViewById<LoadingView>(R.id.loading).showLoading()
    }

    override fun onFinish() {
        findViewById<LoadingView>(R.id.loading).hideLoading()
    }

    override fun onSuccess(result: Boolean?) {
        // A null result shows nothing. A false result shows the failure toast and keeps the screen
        // open.
        result?.run {
            if (result == true ){
                Toast.makeText(this@ModifyPassActivity, getString(R.string.pass_modify_success), Toast.LENGTH_SHORT).show()
                finish()
            }else{
                Toast.makeText(this@ModifyPassActivity, getString(R.string.pass_modify_fail), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onError2(result: ErrorResult?) {
        Logger.e(logTag, result.toString())
        result?.run {
            // This one error code gets a fixed message instead of the generic showError handling
            // used for every other error.
            if (result.errorCode == "80001"){
                Toast.makeText(this@ModifyPassActivity, "原密码错误", Toast.LENGTH_SHORT).show()
            }else{
                result.showError(this@ModifyPassActivity)
            }
        }
    }


    private fun isPwdLengthValid(pwd: String): Boolean {
        // The range is inclusive, so both 8 and 16 characters pass.
        return pwd.length in 8..16
    }

    private fun isSamePwd(pwd: String, confirmPwd: String): Boolean {
        return pwd == confirmPwd
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_pwd_layout
    }
}
