/*
 * Runs the home screen for a connected vehicle terminal: buttons for navigation, car position,
 * trip details, track events and adding a terminal. The buttons are enabled from the terminal's
 * reported function list, and a mileage value is shown. Every button except add-terminal runs only
 * when TerminalManager has a connected terminal with a non-empty UUID; otherwise a toast appears.
 * Views are looked up through a per-fragment id cache, which onDestroyView empties, so lookups
 * after the view is recreated return the new views. Updates that arrive before the view exists are
 * buffered and replayed by HomeFragment.
 */
package iot.chinamobile.rearview.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.ui.activity.HomeActivity
import iot.chinamobile.rearview.ui.activity.NavigationActivity
import iot.chinamobile.rearview.ui.activity.SearchMyCarActivity
import iot.chinamobile.rearview.ui.activity.TrackEventActivity
import iot.chinamobile.rearview.ui.activity.TracksDataActivity
import iot.chinamobile.rearview.ui.activity.terminal.AddTerminalSelectActivity
import iot.chinamobile.rearview.widget.ShadowView
import unnamed.Logger
import unnamed.RecordType
import unnamed.TerminalManager
import unnamed.keep2 as formatTwoDecimals
import unnamed.goneView
import unnamed.showView

class HomeCarFragment : HomeFragment(), View.OnClickListener {
	
	companion object {
		/**
		 * Returns one shared instance. The holder object is initialised on first access, whereas
		 * newInstance creates a fresh fragment on each call.
		 */
		fun getInstance(): HomeCarFragment = HomeCarHolder.sInstance

		fun newInstance(): HomeCarFragment = HomeCarFragment()
	}
	
	private object HomeCarHolder {
		val sInstance = HomeCarFragment()
	}
	
	private val main by lazy { activity as HomeActivity }
	
	
	
	/**
	 * Registers this fragment as the click listener for the five buttons that onClick handles. It
	 * casts without a null check, so the views must already exist.
	 */
	override fun onDisconnect() {
		(findCachedView(R.id.sendNaviBtn) as ShadowView).setOnClickListener(this)// 发送导航
		(findCachedView(R.id.findMyCarBtn) as ShadowView).setOnClickListener(this)// 车辆位置
		(findCachedView(R.id.detailInfoIv) as ImageView).setOnClickListener(this)// 行程详情
		(findCachedView(R.id.trackBtn) as ShadowView).setOnClickListener(this)// 轨迹事件
		(findCachedView(R.id.addTerminalIv) as ImageView).setOnClickListener(this)
	}
	
	override fun onResume() {
		super.onResume()
		Logger.info("HomeCarFragment","........onResume")
	}
	
	
	/**
	 * Matches the clicked view against the cached views. This works because findCachedView returns
	 * the same View instance that the listener was attached to.
	 */
	override fun onClick(v: View?) {
		val terminal = TerminalManager.connectedTerminal
		when (v) {
			findCachedView(R.id.sendNaviBtn) -> {//发送导航
				runWithTerminal { NavigationActivity.start(activity as HomeActivity, terminal?.terminalUUID!!) }
			}
			findCachedView(R.id.findMyCarBtn) -> {//车辆位置
				runWithTerminal { SearchMyCarActivity.launch(activity as HomeActivity, terminal?.terminalUUID ?: "") }
			}
			findCachedView(R.id.detailInfoIv) -> {//行程详情

				runWithTerminal { startActivity(Intent(activity, TracksDataActivity::class.java)) }
			}
			findCachedView(R.id.trackBtn) -> {//轨迹事件

				runWithTerminal { startActivity(Intent(activity, TrackEventActivity::class.java)) }
			}
			findCachedView(R.id.addTerminalIv) -> {//添加终端
				activity?.let { it.startActivity(Intent(it, AddTerminalSelectActivity::class.java)) }
			}
		}
	}
	
	/**
	 * Runs the action only when the connected terminal's UUID is neither null nor empty. Otherwise
	 * it shows the no_terminal string as a short toast, provided a context is attached.
	 */
	private fun runWithTerminal(action: () -> Unit) {
		if (TerminalManager.connectedTerminal?.terminalUUID.isNullOrEmpty()) {
			val message = getString(R.string.no_terminal)
			context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
		} else {
			action.invoke()
		}
	}
	
	override fun updateMileage(mileage: Double) {
		super.updateMileage(mileage)
		(findCachedView(R.id.tv_countkm) as TextView?)?.text = mileage.formatTwoDecimals()
	}
	
	/**
	 * When shown, the terminal layout replaces the no-terminal layout and the add icon stops
	 * responding to clicks. When hidden, the reverse happens, and all four feature buttons are
	 * disabled.
	 */
	override fun updateTerminalVisibility(visible: Boolean) {
		super.updateTerminalVisibility(visible)
		if (visible) {
			findCachedView(R.id.blankView).showView()
			(findCachedView(R.id.hadTerminalRoot) as LinearLayout?).showView()
			(findCachedView(R.id.noTerminalRoot) as LinearLayout?).goneView()
			(findCachedView(R.id.addTerminalIv) as ImageView?)?.isClickable = false
			
		} else {
			findCachedView(R.id.blankView).goneView()
			(findCachedView(R.id.hadTerminalRoot) as LinearLayout?).goneView()
			(findCachedView(R.id.noTerminalRoot) as LinearLayout?).showView()
			(findCachedView(R.id.addTerminalIv) as ImageView?)?.isClickable = true
			
			setNaviEnabled(visible)
			setTrackEnabled(visible)
			setFindMyCarEnabled(visible)
			setQidaiEnabled(visible)
		}
	}
	
	private fun setNaviEnabled(enabled: Boolean) {
		(findCachedView(R.id.sendNaviBtn) as ShadowView?)?.updateUseful(enabled)
	}
	
	private fun setTrackEnabled(enabled: Boolean) {
		(findCachedView(R.id.trackBtn) as ShadowView?)?.updateUseful(enabled)
		(findCachedView(R.id.detailInfoIv) as ImageView?)?.isClickable = enabled
		(findCachedView(R.id.detailInfoIv) as ImageView?)?.setImageResource(if(enabled) R.mipmap.button_chakan else R.mipmap.button_chakan_dis)
	}
	
	private fun setFindMyCarEnabled(enabled: Boolean) {
		(findCachedView(R.id.findMyCarBtn) as ShadowView?)?.updateUseful(enabled)
	}
	
	private fun setQidaiEnabled(enabled: Boolean) {
		(findCachedView(R.id.shadow_qidai) as ShadowView?)?.updateUseful(enabled)
	}
	
	/**
	 * Enables each feature only if its RecordType name appears in funcList. For example,
	 * ["DEVICE_NAVIGATION", "DEVICE_TRACK"] enables navigation and track but disables find-my-car
	 * and qidai. A null funcList leaves all buttons as they were.
	 */
	override fun onTerminalClick(terminal: VehicleIntelligentTerminal) {
		super.onTerminalClick(terminal)
		val supportFunc = terminal.funcList ?: return
		setNaviEnabled(supportFunc.contains(RecordType.DEVICE_NAVIGATION.name))
		setTrackEnabled(supportFunc.contains(RecordType.DEVICE_TRACK.name))
		setFindMyCarEnabled(supportFunc.contains(RecordType.DEVICE_LOCATION.name))
		setQidaiEnabled(supportFunc.contains(RecordType.FORWARD.name))
	}
	
	private var viewCache:HashMap<Int, View?>? = null
	
	/**
	 * The cache is created on first use. A miss is filled from the current view, and a null result
	 * is not stored, so the lookup is retried on the next call. This cache is separate from
	 * HomeFragment's.
	 */
	override fun findCachedView(cacheId: Int): View? {
		val cache = viewCache?: HashMap<Int,View?>().also { viewCache = it }
		
		return cache[cacheId] ?: (view?.findViewById<View>(cacheId))?.also { cache[cacheId] = it }
	}
	override fun clearViewCache() {
		viewCache?.clear()
	}
	override fun getState(): Int {
		return R.layout.fragment_home_car;
	}
	
	/**
	 * The superclass already calls clearViewCache, which dispatches to this override, so the
	 * second call finds the cache empty.
	 */
	override fun onDestroyView() {
		super.onDestroyView()
		clearViewCache()
	}
	
}
