/*
 * View side of a request that yields a BaseResult: a success is passed to showBaseResult, and an
 * error only ends the request through onFinish.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.ErrorResult

interface BaseResultView : ResultCallback<BaseResult> {
    fun showBaseResult(result: BaseResult?)
    fun showMessage(message: String)
    fun showEmpty()

    override fun onSuccess(result: BaseResult?) = showBaseResult(result)

    override fun onRequestStart()

    override fun onError2(result: ErrorResult?) = onFinish()

    override fun onFinish()
}
