/*
 * Runs the HR05 bind flow, where fetchBindKey is the entry point. It asks DrSdk for a bind key
 * and, on success, stores a SignResult and a TerminalBindRequest built from the time and sign. It
 * then calls getTerminalByImei, which queries the first page of up to 10 terminals for that IMEI
 * with signed parameters. If any terminal comes back, the stored request and the first terminal go
 * to view.onBindSuccess. Because that step reads terminalBindRequest, nothing is passed on unless
 * a bind key was fetched first.
 */
package unnamed

import android.content.Context
import com.qihoo.dr.connector.camera511.DrSdk
import com.qihoo.dr.task.listener.GetBindKeyListener
import com.qihoo.dr.utils.DrToast
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.TerminalBindRequest
import iot.chinamobile.rearview.model.bean.deviceTerminal.SignResult
import java.util.TreeMap

class DeviceTerminalBindPresenter(private val context: Context) :
    CoroutinePresenter<TerminalBindContract.TerminalBindView>(),
    TerminalBindContract.TerminalByImeiCallback {
    /**
     * These codes are used only to pick an error handler in createCallback.
     */
    private val bindType = 1
    private val unbindType = 2

    private var signResult: SignResult?= null
    private var terminalBindRequest: TerminalBindRequest? = null

    /**
     * Builds a handler that hides loading and forwards the error to a view method chosen by type;
     * any other type ignores the error.
     */
    private fun createCallback(type: Int) : (ErrorResult) -> Unit {
        return when {
            type == bindType -> {
                { error: ErrorResult ->
                    view.hideLoading()
                    view.onUnbindError(error)
                }
            }
            type == unbindType -> {
                { error: ErrorResult ->
                    view.hideLoading()
                    view.onBindError(error)
                }
            }
            else -> {
                { error: ErrorResult -> }
            }
        }
    }
    override fun getTerminalByImei(imei : String?) {
        signResult.let {
            signResult ->
            val raw = mapOf("currentPage" to 1, "pageSize" to 10, "imei" to (imei ?: ""))
            // The TreeMap keeps the keys sorted, so the order is currentPage, imei, pageSize.
            val resourcesRequestMap = TreeMap<String, Any>().apply {
                putAll(raw)
            }

            withSignedParams(resourcesRequestMap) {
                // showProgress is false here; loading is already on from fetchBindKey and is
                // hidden in the success lambda.
                startSimpleJobCareError(getApiWithToken().getTerminals(it), false, createCallback(bindType), {
                    view.hideLoading()
                    // With an empty terminal list, loading is hidden and the view gets no bind
                    // callback.
                    if (it.terminals.isNotEmpty())  {
                        terminalBindRequest?.let { terminalBindRequest ->
                            view.onBindSuccess(terminalBindRequest, it.terminals[0])
                        }
                    }
                })
            }
        }
    }

    /**
     * 获取HR05签名
     */
    fun fetchBindKey() {
        view.showLoading()
        DrSdk.getBindKey(object : GetBindKeyListener {
            override fun onSuccess(sign: String, imei: String, time: Long) {
                signResult = SignResult(sign, time, imei)
                terminalBindRequest = TerminalBindRequest(time, sign)
                Logger.log("Hr05_tag", "签名获取成功  sign = $sign   imei = $imei   timestamp = $time")
                getTerminalByImei(imei)
            }

            override fun onError(errorMsg: String?) {
                // A null SDK message is wrapped as "" before it reaches the view's error method.
                createCallback(unbindType).invoke(ErrorResult(errorMsg = errorMsg?:""))
                Logger.log("Hr05_tag", "签名获取失败  errorMsg = $errorMsg")
                DrToast.showToast(errorMsg?.toString())
                view.hideLoading()
            }
        })
    }

}
