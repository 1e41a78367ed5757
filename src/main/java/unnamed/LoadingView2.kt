/*
 * Lets a view show and hide a loading indicator while work runs.
 */
package unnamed

interface LoadingView2 {
    /**
     * 显示加载提示。
     */
    fun showLoading()

    /**
     * 隐藏加载提示。
     */
    fun hideLoading()
}
