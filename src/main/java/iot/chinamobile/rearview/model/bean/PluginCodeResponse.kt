package iot.chinamobile.rearview.model.bean

/**
 * @Description: 插件码返回信息类
 */
data class PluginCodeResponse(
        val appChamaBean: AppChamaBean
)
