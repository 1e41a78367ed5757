package iot.chinamobile.rearview.model.bean.message

/**
 * totalCount is held apart from pushMessageList, so it need not equal the list's size.
 */
data class MessageResult(val pushMessageList: List<PushMessage>,val totalCount:Int)
