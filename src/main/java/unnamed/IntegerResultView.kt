/*
 * ResultCallback specialised to Int, re-declaring its start, error, success and finish hooks.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.ErrorResult

interface IntegerResultView : ResultCallback<Int> {
    override fun onRequestStart()
    override fun onError2(error: ErrorResult?)
    override fun onSuccess(result: Int?)
    override fun onFinish()
}
