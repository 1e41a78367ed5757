package iot.chinamobile.rearview.model.bean

/**
 * Class : BindCarToTerminalResult
 * function : 绑定运输工具到终端返回结果
 */
data class BindCarToTerminalResult (/**是否成功*/val isSuccess: Boolean) :BaseResult()
