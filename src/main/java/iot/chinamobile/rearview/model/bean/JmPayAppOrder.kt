/*
 * Holds the payment order fields returned by a request and joins them onto payH5Url as a query
 * string.
 */
package iot.chinamobile.rearview.model.bean

data class JmPayAppOrder(
        val appKey: String,
        val method: String,
        val orderCode: String,
        val payH5Url: String,
        val payType: String,
        val projectCode: String,
        val returnUrl: String,
        val sign: String,
        val spbillCreateIp: String,
        val token: String
) : BaseResult() {
    /**
     * Values are appended raw, without URL encoding, in this fixed order; e.g. payH5Url P and
     * appKey k give P?app_key=k&method=…, ending with &token=.
     */
    fun toPayUrl() = payH5Url +
            "?app_key=" + appKey +
            "&method=" + method +
            "&orderCode=" + orderCode +
            "&payType=" + payType +
            "&project_code=" + projectCode +
            "&returnUrl=" + returnUrl +
            "&sign=" + sign +
            "&spbillCreateIp=" + spbillCreateIp +
            "&token=" + token
}
