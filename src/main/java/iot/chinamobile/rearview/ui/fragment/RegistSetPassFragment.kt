/*
 * Registration step where the user enters a new password, which is sent through
 * ResetPasswordPresenter with the token and server user UUID held in a UserBean. initUserBean must
 * be called before the submit button is tapped or onSuccess runs, because both read the lateinit
 * field. onDisconnect wires the submit click, the length-based button enabling and the visibility
 * toggle. The presenter answers through the BooleanView callbacks, which drive the host
 * RegistActivity's loading indicator and error display, and on success lead to
 * EditUserInfoActivity.
 */
package iot.chinamobile.rearview.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Toast
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.ResetPassRequest
import iot.chinamobile.rearview.model.bean.UserBean
import iot.chinamobile.rearview.ui.activity.EditUserInfoActivity
import iot.chinamobile.rearview.ui.activity.RegistActivity
import kotlinx.android.synthetic.main.fragment_regist_three.*
import kotlinx.coroutines.launch
import unnamed.BooleanView
import unnamed.showError
import unnamed.Logger
import unnamed.ResetPasswordPresenter
import unnamed.UserHelper
import unnamed.adjustWithKeyboard
import unnamed.disableClick
import unnamed.enableClick
import unnamed.textOrEmpty
import unnamed.isValidPassword
import unnamed.nullToEmpty

/**
 * 注册流程 设置密码页
 *
 *  1.展示页面信息
 *  2.根据密码校验结果，提供设置密码的按钮
 *
 */
class RegistSetPassFragment : RegistFragment(),
        BooleanView {

    companion object {
        private const val param1Key = "param1"
        private const val param2Key = "param2"

        fun newInstance(): RegistSetPassFragment {
            val fragment = RegistSetPassFragment()
            return fragment
        }

    }

    override fun getState(): Int {
        return R.layout.fragment_regist_three
    }

    /**
     * 上一个页面 返回携带的用户数据
     */
    private lateinit var userBean: UserBean


    /**
     * Starts false, so the first tap on iv_passVisible shows the password as plain text.
     */
    var passwordVisible = false
    /**
     * Built with the fragment, which is passed in as the view that receives the presenter's
     * callbacks.
     */
    val presenter = ResetPasswordPresenter(this)

    fun initUserBean(userBean: UserBean) {
        this.userBean = userBean
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adjustWithKeyboard(setpass_root, button_root, btn_resetPass)
    }

    override fun onDisconnect() {
        //跳转设置账户信息页
        btn_resetPass.setOnClickListener {
            userBean?.run {
                // The button becomes clickable at 8 or more characters, but isValidPassword still
                // decides here. An 8-character value it rejects still ends in the toast.
                val password = et_password.textOrEmpty
                if (password.isValidPassword()) {
                    // Inside run, token and userFromServer come from userBean. nullToEmpty sends
                    // an empty string in place of a missing token or UUID.
                    presenter.resetPassword(token.nullToEmpty(),
                            ResetPassRequest(
                                    et_password.text.toString(),
                                    userFromServer?.userUUID.nullToEmpty()))
                } else {
                    val message = getString(R.string.password_legal_input_please)
                    context?.let {
                        Toast.makeText(it, message, Toast.LENGTH_SHORT).show()
                    }
                }
            }

        }

        // 密码长度达到 8 位时才可点击提交按钮
        et_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (s.length >= 8) {
                        btn_resetPass.enableClick(R.drawable.btn_common_style)
                    } else {
                        btn_resetPass.disableClick(R.color.gray_nomal)
                    }
                }
            }

        })

        // Sets the starting state, because the watcher only reacts to later edits.
        btn_resetPass.disableClick(R.color.gray_nomal)

        iv_passVisible.setOnClickListener {
            passwordVisible = !passwordVisible
            // When the flag is true, the plain text is shown. When it is false, the field is
            // masked.
            if (!passwordVisible) {
                iv_passVisible.setImageResource(R.mipmap.icn_notvisible)
                et_password.transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                iv_passVisible.setImageResource(R.mipmap.eye_icon)
                et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            // Puts the cursor back at the end of the text after the transformation method is
            // swapped.
            et_password.setSelection(et_password.length())
        }
    }

    /**
     * Casts the host to RegistActivity, as onFinish, onSuccess and onError2 also do, so any other
     * host activity throws.
     */
    override fun onRequestStart() {
        (activity as RegistActivity).showLoading2()
    }

    override fun onFinish() {
        (activity as RegistActivity).hideLoading2()
    }

    override fun onSuccess(isSuccess: Boolean?) {
        // The !! throws if the presenter passes null. Only true continues the flow.
        if (isSuccess!!) {
            launch {
                // EditUserInfoActivity is started in MODE_SETUP before the host activity finishes,
                // so the user moves on to account setup.
                UserHelper.initUser(userBean) { user ->
                    EditUserInfoActivity.launch((activity as RegistActivity),
                            user,
                            EditUserInfoActivity.MODE_SETUP)
                    activity?.finish()
                    Logger.i("RearviewMirror", "修改密码成功")
                }
            }
        } else {
            Logger.i("RearviewMirror", "修改密码失败")
        }
    }

    override fun onError2(errorResult: ErrorResult?) {
        Logger.i("RearviewMirror", "修改密码失败")
        Logger.i("RearviewMirror", errorResult.toString())
        // showError runs only for a non-null result. Both log lines above run in every case.
        errorResult?.run {
            errorResult.showError((activity as RegistActivity))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
