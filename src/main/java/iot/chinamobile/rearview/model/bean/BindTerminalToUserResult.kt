package iot.chinamobile.rearview.model.bean

/**
 * Class : BindTerminalToUserResult
 * function :绑定终端到用户接口返回结果
 */
data class BindTerminalToUserResult (/**是否成功*/val isSuccess : Boolean):BaseResult()
