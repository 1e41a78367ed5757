package iot.chinamobile.rearview.model.bean.message

/**
 * The unread payload is nullable, so callers must handle its absence.
 */
data class MessageNoReadCountResult(val unReadPushMessageBean: UnReadPushMessageBean?)
