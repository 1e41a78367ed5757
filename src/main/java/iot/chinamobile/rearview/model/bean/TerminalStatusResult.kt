package iot.chinamobile.rearview.model.bean

/**
 * 终端运行状态
 */
data class TerminalStatusResult(
    val runStatus: String
) : BaseResult()
