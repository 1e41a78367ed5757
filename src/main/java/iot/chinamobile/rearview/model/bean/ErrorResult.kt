/*
 * Error thrown as an Exception; code 30004 marks token expiry, which isTokenTimeOUt checks.
 */
package iot.chinamobile.rearview.model.bean

data class ErrorResult(
    var errorCode:String = "10000",
    var errorMsg: String = "网络异常",
) : Exception() {

    /**
     * 判断是否是token失效
     */
    fun isTokenTimeOUt():Boolean {
        return "30004" == errorCode
    }
}
