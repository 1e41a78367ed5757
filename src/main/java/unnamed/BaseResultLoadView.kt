/*
 * Callback contract for a BaseResult request that re-declares the ResultCallback hooks and adds
 * onMessage for text and onLoaded.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.ErrorResult

interface BaseResultLoadView : ResultCallback<BaseResult> {
    override fun onRequestStart()
    override fun onSuccess(result: BaseResult?)
    override fun onError2(error: ErrorResult?)
    fun onMessage(message: String)
    fun onLoaded()
    override fun onFinish()
}
