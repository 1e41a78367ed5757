/*
 * Callback for the stages of one network request. It is contravariant in T, so a callback written
 * for a supertype accepts subtype results.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.ErrorResult

interface ResultCallback<in T> {

    /**
     * 网络请求开始。
     */
    fun onRequestStart()

    /**
     * 网络请求成功返回。
     */
    fun onSuccess(result: T?)

    /**
     * 网络请求失败。
     */
    fun onError2(error: ErrorResult?)

    /**
     * 网络请求结束。
     */
    fun onFinish()
}
