package iot.chinamobile.rearview.ui.fragment

import android.widget.TextView
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import unnamed.DeviceEventListener

/**
 * The rear-view tab's line on the dash-cam's Wi-Fi connection: TerminalConnectManager's events for
 * the selected terminal, shown in [statusView].
 */
class RearConnectStatus(private val statusView: TextView?) : DeviceEventListener {

	override fun onTerminalConnected(terminal: VehicleIntelligentTerminal) {
		statusView?.setText(R.string.camera_connected)
	}

	override fun onTerminalError(terminal: VehicleIntelligentTerminal, code: Int) {
		statusView?.text = statusView?.context?.getString(R.string.camera_not_connected, code)
	}

	override fun onTerminalDisconnected(terminal: VehicleIntelligentTerminal) {
		statusView?.setText(R.string.camera_connecting)
	}
}
