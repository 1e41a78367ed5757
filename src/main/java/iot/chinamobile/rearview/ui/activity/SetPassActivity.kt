/*
 * Lets a user enter a new password and submits it through the presenter, with the token and user
 * UUID taken from the UserBean in the intent extra "userBean". The submit button starts disabled
 * and is enabled only while the field holds at least 8 characters, and a click also needs
 * isValidPassword. Results come back through BooleanView: onRequestStart and onFinish toggle the
 * loading view. onSuccess hands the bean to UserHelper.initUser and, from its callback, opens
 * EditUserInfoActivity in MODE_COMPLETE and finishes, while failures show a toast or the error.
 */
package iot.chinamobile.rearview.ui.activity

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.Toast

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineBaseActivity
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.ResetPassRequest
import iot.chinamobile.rearview.model.bean.UserBean

import kotlinx.android.synthetic.main.activity_set_pass.*
import kotlinx.coroutines.launch

import unnamed.BooleanView
import unnamed.Logger
import unnamed.ResetPasswordPresenter
import unnamed.UserHelper
import unnamed.disableClick
import unnamed.enableClick
import unnamed.textOrEmpty
import unnamed.hideLoading
import unnamed.isValidPassword
import unnamed.nullToEmpty
import unnamed.showError
import unnamed.showLoading

class SetPassActivity : CoroutineBaseActivity(), BooleanView {
  var passwordVisible = false
  /**
   * Read lazily on first use; if the extra is missing it stays null, so a click submits nothing
   * and a success skips navigation.
   */
  private val userBean: UserBean? by lazy {
    intent.getParcelableExtra<UserBean>("userBean")
  }
  val presenter: ResetPasswordPresenter = ResetPasswordPresenter(this)

  override fun getLayoutId() = R.layout.activity_set_pass

  override fun initViews() {
    super.initViews()
    mTitle.setOnBackClick { finish() }

    btn_resetPass.setOnClickListener {
      if (et_password.textOrEmpty.isValidPassword())
        // The request carries the raw field text rather than the textOrEmpty form, and a null
        // token or UUID becomes the nullToEmpty value instead of blocking the request.
        userBean?.let {
          presenter.resetPassword(
            it.token.nullToEmpty(),
            ResetPassRequest(
              et_password.text.toString(),
              it.userFromServer?.userUUID.nullToEmpty()
            )
          )
        }
      else
        toast(getString(R.string.password_legal_input_please))
    }
    et_password.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }

      override fun afterTextChanged(et_password: Editable?) {
        et_password?.let {
          if (it.length>=8){
            btn_resetPass.enableClick(R.drawable.btn_common_style)
          }else{
            btn_resetPass.disableClick(R.color.gray_nomal)
          }
        }

      }

    })
    // Runs after the watcher is attached, so the button starts disabled until typing reaches 8
    // characters: with 7 it stays gray_nomal, and the 8th enables it.
    btn_resetPass.disableClick(R.color.gray_nomal)


    iv_passVisible.setOnClickListener {
      passwordVisible = !passwordVisible
      if (!passwordVisible) {
        iv_passVisible.setImageResource(R.mipmap.icn_notvisible)
        et_password.transformationMethod = PasswordTransformationMethod.getInstance()
      } else {
        iv_passVisible.setImageResource(R.mipmap.eye_icon)
        et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
      }
      // Changing the transformation can move the cursor, so it is put back at the end of the text.
      et_password.setSelection(et_password.length())
    }
  }

  override fun onRequestStart() {
    mLoading.showLoading()
  }

  override fun onFinish() {
    mLoading.hideLoading()
  }

  override fun onSuccess(success: Boolean?) {
    when {
      // A null result throws here rather than being treated as a failure.
      success!! -> {
        launch {
          userBean?.let {
            UserHelper.initUser(it) { user ->
              EditUserInfoActivity.launch(
                this@SetPassActivity,
                user,
                EditUserInfoActivity.MODE_COMPLETE
              )
              this@SetPassActivity.toast(getString(R.string.pass_set_success))
              finish()
              Logger.d("RearviewMirror", "设置密码成功")
            }
          }
        }


      }
      else -> {
        Logger.d("RearviewMirror", "设置密码失败")
        toast(getString(R.string.set_pass_failed))
      }
    }
  }

  override fun onError2(result: ErrorResult?) {
    Logger.d("RearviewMirror", "设置密码失败")
    Logger.d("RearviewMirror", result.toString())
    // A null result is only logged, with nothing shown to the user.
    result?.let {
      it.showError(this)
    }
  }
}

/** Shows a short toast from an activity or fragment; other receivers are rejected. */
private fun Any.toast(message: String) {
  // A fragment without a context skips the toast silently, while any receiver that is neither an
  // activity nor a fragment throws IllegalArgumentException.
  val hostContext: Context? = when (this) {
    is AppCompatActivity -> this
    is Fragment -> this.context
    else -> throw IllegalArgumentException("不支持该类型 ${javaClass.simpleName}")
  }
  if (hostContext != null) {
    Toast.makeText(hostContext, message, Toast.LENGTH_SHORT).show()
  }
}
