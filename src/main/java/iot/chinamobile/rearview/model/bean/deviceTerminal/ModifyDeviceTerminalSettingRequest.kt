/*
 * Request to change one setting: type names it, value carries any payload.
 */
package iot.chinamobile.rearview.model.bean.deviceTerminal

import iot.chinamobile.rearview.model.bean.BaseRequest

data class ModifyDeviceTerminalSettingRequest(
        val type: String,
        val value: Any
) : BaseRequest()
