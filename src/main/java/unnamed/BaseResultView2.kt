package unnamed

import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.ErrorResult

interface BaseResultView2 : ResultCallback<BaseResult> {
    override fun onRequestStart()
    override fun onError2(error: ErrorResult?)
    /**
     * onRetry is extra to ResultCallback; onSuccess stays inherited rather than re-declared
     * here.
     */
    fun onRetry()
    override fun onFinish()
}
