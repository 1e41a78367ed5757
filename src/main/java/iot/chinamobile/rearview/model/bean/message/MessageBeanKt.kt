@file:JvmName("MessageBeanKt")

package iot.chinamobile.rearview.model.bean.message

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.RearviewApplication

/**
 * Prefers nickname, then modelName, then device_unknown, so it never returns null.
 */
fun TerminalUserPushInfo.getMsgShowName():String=nickname?:modelName?:RearviewApplication.context.getString(R.string.device_unknown)
