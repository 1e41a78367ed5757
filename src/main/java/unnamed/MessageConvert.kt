/*
 * Extension functions sort a MessageBeanIml into a category by passing its messagType to the
 * matching MessageCategories check, and map message beans onto the beans used for storage and
 * display. toSystemMessageSQLBean also writes the push id back into its receiver, so calling it
 * changes the source PushMessage. createOtherVideo and createPhoto return null when the message
 * has no embedded video or image payload. converToEtcTrade copies every field of an EtcTradeInfo
 * into an EtcTrade.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.CloudVideo
import iot.chinamobile.rearview.model.bean.EtcTrade
import iot.chinamobile.rearview.model.bean.Photo
import iot.chinamobile.rearview.model.bean.message.EtcTradeInfo
import iot.chinamobile.rearview.model.bean.message.ImageMessage
import iot.chinamobile.rearview.model.bean.message.MessageBeanIml
import iot.chinamobile.rearview.model.bean.message.PushMessage
import iot.chinamobile.rearview.model.bean.message.SystemMessageSQLBean
import iot.chinamobile.rearview.model.bean.message.VideoMessage
import java.util.UUID

fun MessageBeanIml.isSystemMessage(): Boolean {
    return MessageCategories.isSystemItem(this.messagType)
}


fun MessageBeanIml.isShareMessage(): Boolean {
    return MessageCategories.isShareItem(this.messagType)
}


fun MessageBeanIml.isWarmingMessage(): Boolean {
    return MessageCategories.isWarmingItem(this.messagType)
}


fun MessageBeanIml.isEtcMessage(): Boolean {
    return MessageCategories.isEtcItem(this.messagType)
}


fun PushMessage.toSystemMessageSQLBean(
    pushId: String,
    title: String,
    description: String
): SystemMessageSQLBean {
    // This overwrites the receiver's pushMessageId, so after the call the source PushMessage
    // carries the same id as the returned bean.
    this.pushMessageId = pushId
    // The new bean always starts unread. imgUrl, contentUrl and contentType are null when
    // systemMessageInfo is null.
    return SystemMessageSQLBean(
        read = false,
        sendTime = this.createTime,
        title = title,
        description = description,
        imgUrl = this.systemMessageInfo?.imgUrl,
        contentUrl = this.systemMessageInfo?.contentUrl,
        user = UserHelper.getMobile(),
        type = this.type,
        contentType = systemMessageInfo?.contentType,
        pushMessageId = pushId
    )
}


fun VideoMessage.createOtherVideo(): CloudVideo? {

    return this.videoMsg?.let {
        // The arguments are positional, so their order must match CloudVideo's constructor. Moving
        // one argument could silently swap two fields of the same type.
        CloudVideo(
            it.address,
            it.duration,
            it.fileName,
            it.firstFrameUrl,
            it.latitude,
            it.longitude,
            it.playUrl,
            it.type,
            it.uploadTime,
            it.length,
            it.terminalVideoUUID
        )
    }

}


fun ImageMessage.createPhoto(): Photo? {

    return this.imageMsg?.let {
        // Each call makes a new random id, so converting the same message twice gives two
        // different ids. A null name or url becomes "", and size is always 0.
        Photo(
            id = UUID.randomUUID().toString(),
            type = this.type,
            name = it.name ?: "",
            timestamp = this@createPhoto.createTime,
            path = it.url ?: "",
            size = 0L
            )
    }
}


fun EtcTradeInfo.converToEtcTrade(): EtcTrade{
    // The arguments are positional, so this order must match EtcTrade's constructor parameters
    // exactly.
    return EtcTrade(
        address,
        etcTradeInfoId,
        gps,
        onLineTradeSerial,
        overdraftLimit,
        terminalCode,
        terminalUUID,
        tradeAmount,
        tradeTime,
        tradeType,
        uploadTime
    )
}
