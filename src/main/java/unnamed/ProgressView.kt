/*
 * Contract for a view that shows a loading state and success, error, warning or plain messages.
 */
package unnamed

/**
 * 统一加载：加载框、成功、错误、警告
 */
interface ProgressView {
    fun showLoading()
    fun hideLoading()
    fun showSuccess(msg: String)
    fun showError(throwable: Throwable)
    fun showWarning(msg: String)
    fun showMessage(msg: String)
}
