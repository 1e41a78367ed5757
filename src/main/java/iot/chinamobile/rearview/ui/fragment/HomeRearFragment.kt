package iot.chinamobile.rearview.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.Toast
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.ui.activity.CloudVideoActivity
import iot.chinamobile.rearview.ui.activity.EtcTradeHistoryActivity
import iot.chinamobile.rearview.ui.activity.Hr05MultimediaActivity
import iot.chinamobile.rearview.ui.activity.MultimediaActivity
import iot.chinamobile.rearview.ui.activity.RealTimeActivity
import iot.chinamobile.rearview.ui.activity.terminal.DeviceTerminalSettingsActivity
import iot.chinamobile.rearview.ui.activity.terminal.Hr05PlayActivity
import unnamed.RecordType
import unnamed.TerminalManager

/**
 * Rear-view tab of the home screen: live view, the dash-cam's album, the cloud album, dash-cam
 * settings and ETC records of the connected terminal. An HR05 uses its own live view and album.
 */
class HomeRearFragment : HomeFragment(), View.OnClickListener {

	companion object {
		fun newInstance(): HomeRearFragment = HomeRearFragment()

		private const val HR05 = "HR05"
	}

	/**
	 * Click listeners are registered only here, so the entries ignore clicks until this runs.
	 */
	override fun onDisconnect() {
		findCachedView(R.id.realTimeBtn)?.setOnClickListener(this)// 实时视频
		findCachedView(R.id.hr05PlayBtn)?.setOnClickListener(this)// HR05 实时预览
		findCachedView(R.id.albumBtn)?.setOnClickListener(this)// 记录仪相册
		findCachedView(R.id.hr05AlbumBtn)?.setOnClickListener(this)// HR05 相册
		findCachedView(R.id.cloudAlbumBtn)?.setOnClickListener(this)// 云相册
		findCachedView(R.id.terminalSettingsBtn)?.setOnClickListener(this)// 记录仪设置
		findCachedView(R.id.etcBtn)?.setOnClickListener(this)// ETC记录
		unnamed.TerminalConnectManager.addCallback(RearConnectStatus(findCachedView(R.id.cameraStatusTv) as? android.widget.TextView))// 记录仪连接状态
	}

	override fun onClick(v: View?) {
		val host = activity ?: return
		when (v) {
			findCachedView(R.id.realTimeBtn) -> runWithTerminal { RealTimeActivity.start(host, it) }
			findCachedView(R.id.hr05PlayBtn) -> runWithTerminal { startActivity(Intent(host, Hr05PlayActivity::class.java)) }
			findCachedView(R.id.albumBtn) -> runWithTerminal { MultimediaActivity.start(0, host) }
			findCachedView(R.id.hr05AlbumBtn) -> runWithTerminal { Hr05MultimediaActivity.start(0, host) }
			findCachedView(R.id.cloudAlbumBtn) -> runWithTerminal { CloudVideoActivity.start(host, 0, it.terminalUUID ?: "") }
			findCachedView(R.id.terminalSettingsBtn) -> runWithTerminal { startActivity(Intent(host, DeviceTerminalSettingsActivity::class.java)) }
			findCachedView(R.id.etcBtn) -> runWithTerminal { startActivity(Intent(host, EtcTradeHistoryActivity::class.java)) }
		}
	}

	/**
	 * Runs the action with the connected terminal when it has a non-empty UUID; otherwise it shows
	 * the no-terminal toast.
	 */
	private fun runWithTerminal(action: (VehicleIntelligentTerminal) -> Unit) {
		val terminal = TerminalManager.connectedTerminal
		if (terminal == null || terminal.terminalUUID.isNullOrEmpty()) {
			context?.let { Toast.makeText(it, getString(R.string.no_terminal), Toast.LENGTH_SHORT).show() }
		} else {
			action.invoke(terminal)
		}
	}

	/**
	 * Hiding disables every entry; showing leaves them to onTerminalClick.
	 */
	override fun updateTerminalVisibility(visible: Boolean) {
		super.updateTerminalVisibility(visible)
		if (!visible) {
			listOf(R.id.realTimeBtn, R.id.hr05PlayBtn, R.id.albumBtn, R.id.hr05AlbumBtn, R.id.cloudAlbumBtn,
					R.id.terminalSettingsBtn, R.id.etcBtn).forEach { setEntryEnabled(it, false) }
		}
	}

	private fun setEntryEnabled(id: Int, enabled: Boolean) {
		findCachedView(id)?.isEnabled = enabled
	}

	override fun onTerminalClick(terminal: VehicleIntelligentTerminal) {
		super.onTerminalClick(terminal)
		// A null function list leaves the current enabled states unchanged.
		val supportFunc = terminal.funcList ?: return
		val hr05 = terminal.terminalType?.deviceType == HR05
		setEntryEnabled(R.id.realTimeBtn, !hr05 && supportFunc.contains(RecordType.REALTIME_VIDEO.name))
		setEntryEnabled(R.id.hr05PlayBtn, hr05)
		setEntryEnabled(R.id.albumBtn, !hr05 && supportFunc.contains(RecordType.DEVICE_PHOTO.name))
		setEntryEnabled(R.id.hr05AlbumBtn, hr05)
		setEntryEnabled(R.id.cloudAlbumBtn, true)
		setEntryEnabled(R.id.terminalSettingsBtn, true)
		setEntryEnabled(R.id.etcBtn, supportFunc.contains(RecordType.ETC_TRADE.name))
	}

	override fun getState(): Int {
		return R.layout.fragment_home_rear
	}
}
