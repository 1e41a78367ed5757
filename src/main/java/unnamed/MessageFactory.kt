/*
 * Turns a parsed PushMessage into the concrete MessageBeanIml subtype chosen by its type. convert
 * tests the categories in a fixed order: ETC, then share, then warning (image before video), then
 * system. Anything else, including a warning type that is neither image nor video, becomes
 * UnKnownMessage. Each private converter builds the subtype from its payload and then copies read,
 * createTime, terminalUserPushInfo and type onto it. pushMessageId is filled in only when it is
 * still empty. Payloads are asserted non-null with !!, so a message whose type promises a payload
 * it lacks throws NullPointerException out of convert.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.message.EtcMessage
import iot.chinamobile.rearview.model.bean.message.ImageMessage
import iot.chinamobile.rearview.model.bean.message.MessageBeanIml
import iot.chinamobile.rearview.model.bean.message.PushMessage
import iot.chinamobile.rearview.model.bean.message.ShareMessage
import iot.chinamobile.rearview.model.bean.message.SystemMessageSQLBean
import iot.chinamobile.rearview.model.bean.message.UnKnownMessage
import iot.chinamobile.rearview.model.bean.message.VideoMessage

object MessageFactory {

    private fun convertEtcMessage(message: PushMessage): EtcMessage {
        // If etcTradeInfo is null this throws NullPointerException, and nothing in convert catches
        // it.
        val etcTradeInfo = message.etcTradeInfo!!
        val convertRs = EtcMessage(etcTradeInfo)
        convertRs.read = message.read
        convertRs.createTime = message.createTime
        // An id that the constructor may already have set is kept. Otherwise the push's id is
        // used, or "" when that is null, so after this step the field is never null.
        if (convertRs.pushMessageId.isNullOrEmpty()) {
            convertRs.pushMessageId = message.pushMessageId ?: ""
        }
        convertRs.terminalUserPushInfo = message.terminalUserPushInfo
        convertRs.type = message.type
        return convertRs
    }


    /**
     * Works the same way as convertEtcMessage, but takes terminalShareInfo as the required
     * payload.
     */
    private fun convertShareMessage(message: PushMessage): ShareMessage {
        val terminalShareInfo = message.terminalShareInfo!!
        val convertRs = ShareMessage(
            terminalShareInfo
        )
        convertRs.read = message.read
        convertRs.createTime = message.createTime
        if (convertRs.pushMessageId.isNullOrEmpty()) {
            convertRs.pushMessageId = message.pushMessageId ?: ""
        }
        convertRs.terminalUserPushInfo = message.terminalUserPushInfo
        convertRs.type = message.type
        return convertRs
    }


    private fun convertImageMessage(message: PushMessage): ImageMessage {

        // This throws NullPointerException when an image-type push has no terminalImageInfo.
        val terminalImageInfo = message.terminalImageInfo!!
        val convertRs = ImageMessage(

            message.createTime,
            message.pushMessageId,
            message.read,
            message.terminalUserPushInfo,
            message.type,
            terminalImageInfo

        )
        convertRs.read = message.read
        convertRs.createTime = message.createTime
        // If message.pushMessageId was null when passed to the constructor, it is replaced here
        // with "".
        if (convertRs.pushMessageId.isNullOrEmpty()) {
            convertRs.pushMessageId = message.pushMessageId ?: ""
        }
        convertRs.terminalUserPushInfo = message.terminalUserPushInfo
        convertRs.type = message.type


        return convertRs
    }


    private fun convertVideoMessage(message: PushMessage): VideoMessage {


        // This throws NullPointerException when a video-type push has no terminalVideoInfo.
        val terminalVideoInfo = message.terminalVideoInfo!!
        val convertRs = VideoMessage(

            message.createTime,
            message.pushMessageId,
            message.read,
            message.terminalUserPushInfo,
            message.type,
            terminalVideoInfo

        )
        convertRs.read = message.read
        convertRs.createTime = message.createTime
        if (convertRs.pushMessageId.isNullOrEmpty()) {
            convertRs.pushMessageId = message.pushMessageId ?: ""
        }
        convertRs.terminalUserPushInfo = message.terminalUserPushInfo
        convertRs.type = message.type

        return convertRs
    }



    private fun convertSystemMessage(
        message: PushMessage,
        msgId: String,title:String,description: String): SystemMessageSQLBean{
        // toSystemMessageSQLBean also stores msgId into message.pushMessageId. With the default
        // msgId "", both ids become "", the check below fires, and the result is still "".
        val convertRs = message.toSystemMessageSQLBean(msgId,title, description)
        // This replaces the read = false set during the mapping with the push's own read flag.
        convertRs.read = message.read
        convertRs.createTime = message.createTime
        if (convertRs.pushMessageId.isNullOrEmpty()) {
            convertRs.pushMessageId = message.pushMessageId ?: ""
        }
        convertRs.terminalUserPushInfo = message.terminalUserPushInfo
        convertRs.type = message.type
        return convertRs

    }


    /**
     * msgId, title and discription are used only for system types. Other categories ignore them,
     * so their defaults of "" are enough.
     */
    fun convert(
        orgBean: PushMessage,
        msgId: String="",
        title: String="",
        discription: String="",
    ): MessageBeanIml {
        val messageType = orgBean.type
        // The first category that matches wins, so a type matching several categories gets the
        // converter that is checked earliest.
        if (MessageCategories.isEtcItem(messageType)) {
            return convertEtcMessage(
                orgBean
            )
        }
        if (MessageCategories.isShareItem(messageType)) return convertShareMessage(
            orgBean
        )


        if (MessageCategories.isWarmingItem(messageType)) {

            /**
             * check is image type
             */
            if (MessageCategories.MediaCategories.isImage(messageType)) {
                return convertImageMessage(
                    orgBean
                )
            }

            /**
             * check is video type
             */
            if (MessageCategories.MediaCategories.isVideo(messageType)) {
                return convertVideoMessage(
                    orgBean
                )

            }
        }

        // A warning type that is neither image nor video also reaches this check and, failing it,
        // falls through to UnKnownMessage.
        if (MessageCategories.isSystemItem(messageType)) {
            return convertSystemMessage(
                orgBean, msgId,title, discription
            )

        }
        return UnKnownMessage()


    }

}
