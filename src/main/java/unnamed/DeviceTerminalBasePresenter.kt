/*
 * Base presenter for terminal API calls. coroutineTry runs each job in a coroutine, and on failure
 * passes the error to handleError, then to the caller's onError, then to view.showError. Loading
 * is hidden once tryNetWork returns.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.ErrorResult
import kotlinx.coroutines.launch

abstract class DeviceTerminalBasePresenter<V : LoadingView3> : CoroutinePresenter<V>() {

    /**
     * The API client is built on first access and then reused.
     */
    val deviceTerminalApi by lazy {
        TerminalApiFactory().getTrustManager()
    }

    override fun coroutineTry(onError: ((ErrorResult) -> Unit)?, job: suspend () -> Unit) {
        launch {
            tryNetWork(job, {
                handleError(it)
                onError?.invoke(it)
                view.showError(it)
            })
            view.hideLoading()
        }
    }

    // Error code "10001" triggers a refresh of the terminal connection status
    private fun handleError(result: ErrorResult) {
        when (result.errorCode) {
            "10001" -> {
                // The reset and the refresh run in their own coroutine, in this order, apart from
                // the error callbacks.
                launch {
                    TerminalManager.resetPendingTerminal()
                    TerminalConnectManager.refreshTerminalConnectStatus()
                }
            }
        }
    }

}
