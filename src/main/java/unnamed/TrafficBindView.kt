/*
 * LoadingView3 callback for a TrafficWebResult and a bind result; onBindTerminal matches
 * TerminalResultView's signature.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.BindTerminalResullt
import iot.chinamobile.rearview.model.bean.TrafficWebResult

interface TrafficBindView : LoadingView3 {
    fun onTrafficWeb(result: TrafficWebResult)
    fun onBindTerminal(result: BindTerminalResullt)
}
