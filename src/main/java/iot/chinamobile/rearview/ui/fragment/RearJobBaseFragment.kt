/*
 * Base fragment that runs lazyLoad at most once for each view lifetime, and only when the view
 * exists and the user visible hint is true. onViewCreated and setUserVisibleHint can happen in
 * either order, so both call the same check. onDestroyView clears the flags so a recreated view
 * loads again. The fragment is a MainScope coroutine scope, cancelled in onDetach.
 */
package iot.chinamobile.rearview.ui.fragment

import android.os.Bundle
import android.view.View
import iot.chinamobile.rearview.base.RearBaseFragment
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import unnamed.LazyLoadable
import unnamed.StatusListener

/**
 * @Description 主要do if判断是否执行加载任务
 */
abstract class RearJobBaseFragment(): RearBaseFragment(), LazyLoadable,StatusListener,CoroutineScope by MainScope() {

    private var viewCreated = false
    /**
     * Blocks repeat loads until onDestroyView resets it.
     */
    private var loadRequested = false

    protected fun setViewCreated(viewCreated: Boolean) {
        this.viewCreated = viewCreated
    }

    protected fun getViewCreated(): Boolean {
        return this.viewCreated
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before the check. If the hint became true before the view existed, the load runs
        // here.
        viewCreated = true
        loadDataIfNeeded()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCreated = false
        // Reset so that the next view created for this fragment loads again.
        loadRequested = false
    }

    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        // A false hint never loads or cancels anything.
        if (visible) loadDataIfNeeded()
    }

    private fun loadDataIfNeeded() {
        if (isVisibleAndCreated() && !loadRequested) {
            loadRequested = true
            lazyLoad()
        }
    }

    protected fun isVisibleAndCreated()= userVisibleHint && viewCreated

    open fun onTerminalClick(terminal: VehicleIntelligentTerminal){}

    override fun onDetach() {
        super.onDetach()
        // Cancels every coroutine launched in this scope; coroutines launched after detach are
        // cancelled immediately.
        cancel()
    }



}
