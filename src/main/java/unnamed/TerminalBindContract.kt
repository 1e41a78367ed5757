/*
 * Groups the terminal-binding callbacks. TerminalBindView builds on the marker TerminalBindBase
 * and reports bind success with its request and terminal, or bind and unbind errors.
 * TerminalByImeiCallback takes an optional IMEI.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.TerminalBindRequest
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal

interface TerminalBindContract {
    interface TerminalBindView : TerminalBindBase {
        fun onBindSuccess(request: TerminalBindRequest, terminal: VehicleIntelligentTerminal)
        fun onBindError(error: ErrorResult)
        fun onUnbindError(error: ErrorResult)
    }

    interface TerminalBindBase: LoadingView3

    interface TerminalByImeiCallback {
        fun getTerminalByImei(deviceImei: String? = null)
    }
}
