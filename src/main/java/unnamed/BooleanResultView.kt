/*
 * ResultCallback specialised to Boolean, re-declaring its start, error, success and finish hooks.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.ErrorResult

interface BooleanResultView : ResultCallback<Boolean> {
    override fun onRequestStart()
    override fun onError2(error: ErrorResult?)
    override fun onSuccess(result: Boolean?)
    override fun onFinish()
}
