/*
 * Handles the terminal-status reply by setting the shared TerminalStatusManager.isRunning flag and
 * passing it to doAfter. A failed call or an error body sets it false.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.TerminalStatusResult

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TerminalStatusCallback(private val doAfter: (Boolean) -> Unit) : Callback<TerminalStatusResult> {
    override fun onFailure(call: Call<TerminalStatusResult>, t: Throwable) {
        TerminalStatusManager.isRunning = false
        doAfter(TerminalStatusManager.isRunning)
    }

    override fun onResponse(call: Call<TerminalStatusResult>, response: Response<TerminalStatusResult>) {
        response.body()?.let {
            // Only a runStatus equal to STARTED counts as running; any other value, including
            // null, gives false.
            TerminalStatusManager.isRunning = "STARTED" == it.runStatus
            doAfter(TerminalStatusManager.isRunning)
        } ?: response.errorBody()?.let {
            TerminalStatusManager.isRunning = false
            doAfter(TerminalStatusManager.isRunning)
        }
    }
}
