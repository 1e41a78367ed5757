/*
 * Declares callbacks for a vehicle terminal connecting, reporting an error with an integer code,
 * and disconnecting.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal

interface DeviceEventListener : CallbackBase {
    fun onTerminalConnected(terminal: VehicleIntelligentTerminal)

    fun onTerminalError(
        terminal: VehicleIntelligentTerminal,
        code: Int
    )

    fun onTerminalDisconnected(terminal: VehicleIntelligentTerminal)
}
