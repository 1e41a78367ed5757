/*
 * Wraps shared-device info as a message whose title puts the sharer's name, or an unknown-user
 * text when it is null, into a localized template.
 */
package iot.chinamobile.rearview.model.bean.message

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.RearviewApplication

data class ShareMessage(val shareMsg: TerminalShareInfo) : SupperMessage(){
    override val msgTitle: String get() {
        return String.format(RearviewApplication.context.getString(R.string.msg_share_device_to_you),
                shareMsg.shareUserName?:RearviewApplication.context.getString(R.string.user_unknown))
    }
}
