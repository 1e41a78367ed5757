/*
 * LoadingView3 callback that receives a TheTerminalResult and a terminal bind result.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.BindTerminalResullt
import iot.chinamobile.rearview.model.bean.TheTerminalResult

interface TerminalResultView : LoadingView3 {
    fun onTheTerminal(result: TheTerminalResult)
    fun onBindTerminal(result: BindTerminalResullt)
}
