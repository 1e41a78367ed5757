/*
 * Base class for home tabs that buffers mileage, terminal selection and terminal visibility in a
 * HomeInfo while getViewCreated() is false. It replays the buffered values once in onViewCreated
 * and then calls onDataLoaded. Subclasses call super first and then write to their views. Before
 * the view exists, their lookups find no view, so the buffered copy is what survives.
 */
package iot.chinamobile.rearview.ui.fragment

import android.os.Bundle
import android.view.View
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import unnamed.Logger

abstract class HomeFragment: RearJobBaseFragment() {
	
	/**
	 * 更新里程数
	 */
	open fun updateMileage(mileage: Double) {
		if (!getViewCreated()) {
			getOrCreatePendingInfo().mileageCount = mileage
		}
	}
	
	
	override fun onTerminalClick(terminal: VehicleIntelligentTerminal) {
		if (!getViewCreated()) {
			getOrCreatePendingInfo().currentTerminal = terminal
		}
	}
	override fun onVisibilityChanged(visible: Boolean){
	
	}
	/**
	 * 控制终端的显示
	 */
	open fun updateTerminalVisibility(visible: Boolean) {
		if (!getViewCreated()) {
			getOrCreatePendingInfo().showTerminal = visible
		}
	}
	
	private var pendingInfo:HomeInfo? = null
	/**
	 * Lazily creates the buffer, so several early calls all update the same HomeInfo. A later
	 * value overwrites an earlier one.
	 */
	private fun getOrCreatePendingInfo():HomeInfo{
		if (pendingInfo == null){
			pendingInfo = HomeInfo()
		}
		return pendingInfo!!
	}
	/**
	 * Clears the buffer while returning it, so the values are replayed only once.
	 */
	private fun takePendingInfo():HomeInfo?{
		val ret = pendingInfo
		pendingInfo = null
		return ret
	}
	
	override fun setUserVisibleHint(isVisibleToUser: Boolean) {
		super.setUserVisibleHint(isVisibleToUser)
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		takePendingInfo()?.let {
			Logger.info("homefragment","setData    "+ it)
			// Visibility is applied before the terminal. updateTerminalVisibility(false) disables
			// every feature, and onTerminalClick can then re-enable features from funcList.
			updateTerminalVisibility(it.showTerminal)
			it.currentTerminal?.let { terminal ->
				onTerminalClick(terminal)
			}
			updateMileage(it.mileageCount)
			onDataLoaded()
		}
	}
	
	open fun onDataLoaded(){}
	
	data class HomeInfo(var mileageCount:Double = 0.0, var currentTerminal:VehicleIntelligentTerminal? = null, var showTerminal:Boolean = false )
	
	
	private var viewCache:HashMap<Int, View?>? = null
	
	/**
	 * The cache is created on first use and filled from the current view. Null lookups are not
	 * stored, so a view missing now is looked up again later.
	 */
	open fun findCachedView(cacheId: Int): View? {
		val cache = viewCache?:hashMapOf<Int,View?>().also { viewCache = it }
		
		return cache[cacheId] ?: (view?.findViewById<View>(cacheId))?.also { cache[cacheId] = it }
	}
	
	open fun clearViewCache() {
		viewCache?.clear()
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
		clearViewCache()
	}
}
