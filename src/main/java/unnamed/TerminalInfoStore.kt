/*
 * Keeps in-memory maps of device info, sign results and tokens, keyed by terminal IMEI in
 * insertion order. A terminal with a null IMEI is never stored, and getToken returns null for it.
 * Saving again for the same IMEI overwrites the earlier entry.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.ConnectedStatusResult
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.model.bean.deviceTerminal.SignResult

object TerminalInfoStore {
    private val terminalDeviceInfos = linkedMapOf<String, TerminalDeviceInfo>()
    private val signResults = linkedMapOf<String, SignResult>()
    private val tokens = linkedMapOf<String, String>()

    /**
     * Keeps only the IMEI, OS version, SDK version and device type from the status result.
     */
    private fun toDeviceInfo(result: ConnectedStatusResult): TerminalDeviceInfo {
        return TerminalDeviceInfo(
            imei = result.imei,
            osVersion = result.osVersion,
            sdkVersion = result.sdkVersion,
            deviceType = result.deviceType
        )
    }

    fun saveDeviceInfo(terminal: VehicleIntelligentTerminal, connectedStatusResult: ConnectedStatusResult) {
        terminal.imei?.let { imei ->
            terminalDeviceInfos[imei] = toDeviceInfo(connectedStatusResult)
        }
    }

    fun saveToken(terminal: VehicleIntelligentTerminal, token: String) {
        terminal.imei?.let { imei ->
            tokens[imei] = token
        }
    }

    fun getToken(terminal: VehicleIntelligentTerminal): String? {
        return terminal.imei?.let { tokens[it] }
    }
}
