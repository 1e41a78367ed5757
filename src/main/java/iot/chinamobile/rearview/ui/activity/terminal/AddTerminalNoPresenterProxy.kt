/*
 * Gives explain screens a base with an empty presenter, so subclasses need none: createPresenter
 * returns a new PresenterProxy and initData does nothing.
 */
package iot.chinamobile.rearview.ui.activity.terminal

import unnamed.CoroutinePresenter
import unnamed.LoadingView3

abstract class AddTerminalNoPresenterProxy : AddTerminalExplainActivity<CoroutinePresenter<LoadingView3>, LoadingView3>() {

    open val presenterProxy: PresenterProxy get() = PresenterProxy()

    override fun initData() {
    }

    override fun createPresenter(): CoroutinePresenter<LoadingView3> = presenterProxy

    inner class PresenterProxy : CoroutinePresenter<LoadingView3>()
}
