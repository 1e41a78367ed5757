/*
 * Holds a requested share count and the terminals to share.
 */
package iot.chinamobile.rearview.model.bean

data class ShareRequestBean(
    val count: Int,//请求分享数量
    val userTerminalBeans: List<UserTerminalBean>//请求分享的终端
) : BaseResult()
