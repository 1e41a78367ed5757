/*
 * Extends LoadingView3 with message display and show and hide loading hooks.
 */
package unnamed

interface LoadingView4 : LoadingView3 {
    fun showMessage(message: String)
    fun showLoading()
    fun hideLoading3()
}
