package iot.chinamobile.rearview.base

import android.os.Bundle

import iot.chinamobile.rearview.ui.fragment.RearJobBaseFragment

import unnamed.CoroutinePresenter
import unnamed.LoadingView3

/**
 * 协程和MVP，BaseFragment
 *
 */
abstract class CoroutineMvpFragment<V : LoadingView3, P : CoroutinePresenter<V>> : RearJobBaseFragment(), LoadingView3 {
    /**
     * First access creates the presenter; onCreate attaches the view.
     */
    protected val presenter: P by lazy {
        createPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attachView(this as V)
        // Runs in onCreate, before the view exists.
        loadDataIfNeeded()
    }

    override fun showLoading(p: Boolean) {
        // The flag is used as the dialog's cancelable setting.
        showLoadingDialog(p)
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached as the activity does, so the presenter's jobs stop with the fragment.
        presenter.detachView(this as V)
    }

    abstract fun createPresenter(): P
    abstract fun loadDataIfNeeded()
}
