package iot.chinamobile.rearview.model.bean

/**
 * 登出接口返回值
 */
data class LogoutResult(
        val isSuccess: Boolean = true
): BaseResult()
