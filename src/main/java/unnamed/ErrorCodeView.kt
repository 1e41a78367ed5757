/*
 * BaseResult callback adding onErrorCode, which doResponse and checkResponse call with a new
 * sequence instead of onError2.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.ErrorResult

interface ErrorCodeView : ResultCallback<BaseResult> {
    override fun onRequestStart()
    override fun onError2(error: ErrorResult?)
    fun onErrorCode(error: ErrorResult?, sequence: Int)
    override fun onFinish()
}
