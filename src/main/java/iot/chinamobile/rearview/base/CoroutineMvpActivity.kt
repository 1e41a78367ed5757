/*
 * Binds a lazily created presenter to the activity: onCreate creates it, attaches the activity as
 * its view and then calls initView, and onDestroy detaches it. The loading callbacks map onto the
 * base activity's loading dialog and ignore the flag passed to showLoading.
 */
package iot.chinamobile.rearview.base

import android.os.Bundle

import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity

import unnamed.CoroutinePresenter
import unnamed.LoadingView3

/**
 * 协程和MVP，BaseActivity
 *
 */
 abstract class CoroutineMvpActivity<V : LoadingView3, P : CoroutinePresenter<V>> : RearviewBaseActivity(),
    LoadingView3 {
    // kotlin的懒加载
    val presenter: P by lazy { createPresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.apply {
            (this@CoroutineMvpActivity as V).let {
                this.attachView(it)
            }
        }
        initView()
    }
    open fun initView() {}
    abstract fun createPresenter(): P
    override fun showLoading(p: Boolean) {
        showLoadingDialog()
    }

    override fun showError(result: ErrorResult) {

    }

    override fun hideLoading() {
        dismissLoadingDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView(this as V)
    }
}
