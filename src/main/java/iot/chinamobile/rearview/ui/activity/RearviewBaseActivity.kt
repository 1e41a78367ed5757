/*
 * A base activity that applies the rearview theme and a white status bar, forces the Chinese
 * locale and a font scale of 1.0 whenever resources are read, and offers a shared loading dialog.
 * It also has a one-shot loading hook. setupViews calls onLoadingReset, the first onResume calls
 * onLoadingStarted, and that call clears loadingOnResume, so later resumes skip it.
 */
package iot.chinamobile.rearview.ui.activity

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Bundle
import android.view.KeyEvent
import androiddevelopment.base.BaseActivity
import iot.chinamobile.rearview.R
import unnamed.DialogManager
import unnamed.LoadingDialogFactory
import unnamed.StatusBarHelper
import java.util.Locale

/**
 * 基类无UI需要的功能
 */
abstract class RearviewBaseActivity : BaseActivity() {
    val logTag = "RearviewMirror"

    /**
     * Read by initTheme; when false, setTheme is skipped and whatever theme is already set stays
     * in effect.
     */
    var applyTheme = true

    /**
     * Resume时开启
     *
     * @see onLoadingStarted
     */
    private var loadingOnResume = true

    /**
     * 弹窗帮助类
     */
    val mDialogHelper by lazy {
        DialogManager(this)
    }

    /**
     * 加载弹窗
     */
    val dialog by lazy {
        // Built on first access, which includes the isShowing checks in dismissLoadingDialog and
        // showLoadingDialog.
        val dialog = LoadingDialogFactory.createLoadingDialog(this)
        dialog.setCancelable(true)
        // Back dismisses the dialog and also finishes the activity, consuming the key; any other
        // key returns false, so default handling continues.
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss()
                finish()
                true
            }
            else false
        }
        dialog
    }


    /**
     * 关闭弹窗
     */
    fun dismissLoadingDialog() {
        // The isFinishing guard means a finishing activity never dismisses the dialog here.
        if (dialog.isShowing && !isFinishing) {
            dialog.dismiss()
        }
    }

    /**
     * 显示加载框
     *
     * @param cancelable 该弹窗是否可以被取消
     */
    fun showLoadingDialog(cancelable: Boolean = true) {
        if (!dialog.isShowing && !isFinishing) {
            // The cancelable flag stays on the dialog, so it carries into later calls until one
            // changes it.
            dialog.setCancelable(cancelable)
            dialog.show()
        }
    }

    /**
     * 页面初始化
     */
    open fun onLoadingStarted() = onLoadingReset().also {
        // Only this base implementation clears the flag; an override that skips super runs again
        // on every resume.
        loadingOnResume = false
    }

    /**
     * 重置页面状态
     */
    open fun onLoadingReset() {
    }

    /**
     * 启动时的时间
     */
    private var startTimeMillis = 0L

    override fun initTheme() {
        if (applyTheme) {
            setTheme(R.style.MainTheme_rearview)
        }
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {

        // Taken before super.onCreate, so the time includes the base class setup.
        startTimeMillis = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarColor(this, resources.getColor(R.color.common_white))
    }


    override fun onResume() {
        super.onResume()
        // True only until the first onLoadingStarted call, so this runs once per instance unless
        // the flag is cleared earlier.
        if (loadingOnResume) {
            onLoadingStarted()
        }
    }

    override fun setupViews() {
        super.setupViews()
        onLoadingReset()
    }

    /**
     * 强制设置语言
     *
     * @return resources
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        if (resources != null) {
            val configuration = resources.configuration
            if (configuration != null) {
                // Applied to the shared configuration object and then pushed back through
                // updateConfiguration below.
                configuration.locale = Locale.CHINA
                // The locale and scale are applied on every call; a system scale of 1.3 is forced
                // back to 1.0.
                if (configuration.fontScale != 1.0f) {
                    configuration.fontScale = 1.0f
                }
                resources.updateConfiguration(configuration, resources.displayMetrics)
            }
        }
        return resources
    }
}
