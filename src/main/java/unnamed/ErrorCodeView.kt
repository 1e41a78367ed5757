package unnamed

import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.ErrorResult

interface ErrorCodeView : ResultCallback<BaseResult> {
    override fun onBegin()
    override fun onError(error: ErrorResult)
    /**
     * doResponse and checkResponse route errors here instead of onError, each with a fresh
     * sequence.
     */
    fun onErrorCode(error: ErrorResult, sequence: Int)
    override fun onEnd()
}
