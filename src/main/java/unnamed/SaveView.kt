/*
 * BaseResult callback that re-declares the ResultCallback hooks and adds onLoaded and onCancel
 * signals.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.ErrorResult

interface SaveView : ResultCallback<BaseResult> {
    override fun onRequestStart()
    override fun onSuccess(result: BaseResult?)
    override fun onError2(error: ErrorResult?)
    fun onLoaded()
    override fun onFinish()
    fun onCancel()
}
