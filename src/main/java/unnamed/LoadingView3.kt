/*
 * Base view contract used by presenters to show errors and toggle loading.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.ErrorResult

interface LoadingView3 {

    fun showError(error: ErrorResult)

    fun showLoading(loading: Boolean = true)

    fun hideLoading()
}
