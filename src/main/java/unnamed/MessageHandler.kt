/*
 * Entry point for an incoming push payload given as a JSON string. Nested uploadTime values are
 * rewritten as Long, the payload is parsed into a PushMessage, MessageFactory converts it, and the
 * result is dispatched. A system message is also stored on an IO coroutine through
 * SystemMessageManager. Every registered DoMsg listener is then invoked synchronously on the
 * caller's thread. A separate list of NoUnRead callbacks runs only when notifyNoUnRead is called.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.message.MessageBeanIml
import iot.chinamobile.rearview.model.bean.message.PushMessage
import iot.chinamobile.rearview.model.bean.message.SystemMessageSQLBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

typealias DoMsg = (MessageBeanIml) -> Unit
typealias NoUnRead = () -> Unit

object MessageHandler {
    private val msgListeners by lazy {
        mutableListOf<DoMsg>()
    }
    private val readTypeListeners by lazy {
        mutableListOf<NoUnRead>()
    }

    /**
     * replaceUploadTime方法：替换上传时间
     * @param map 消息映射
     * @param key 要替换的键
     * @return 返回消息映射
     */
    private fun replaceUploadTime(map: MutableMap<Any, Any>, key: String): MutableMap<Any, Any> {
        // Only values that are maps are examined, so a top-level uploadTime is never rewritten.
        // Once a nested map holds the key, its deeper maps are not visited.
        for ((_, pairValue) in map) {
            if (pairValue is Map<*, *>) {
                val mp = pairValue as MutableMap<Any, Any>
                if (mp.containsKey(key)) {
                    var longTime: Long
                    var longTimeString = mp[key].toString()
                    try {
                        // "1700000000000" becomes 1700000000000L. A non-integer such as "12.5",
                        // "abc" or a null value (read as "null") is replaced with the current time
                        // in milliseconds.
                        longTime = longTimeString.toLong()
                    } catch (error: NumberFormatException) {
                        longTime = System.currentTimeMillis()
                    }
                    println("$key = $longTime")
                    mp[key] = longTime
                } else {
                    replaceUploadTime(mp, key)
                }
            }
        }
        return map
    }

    /**
     * handle total message
     */
    fun handleJpushMessage(pushMessageId: String, msgJsonString: String) {
        //replace json message
        val jnStr =
            replaceUploadTime(msgJsonString.fromJsonString(Map::class.java) as MutableMap<Any, Any>, "uploadTime")
        // The map is serialized again so that the rewritten Long values are in place before the
        // payload is parsed into PushMessage.
        val pushJsonString = jnStr.toJsonString()

        //parse string to bean
        val parseBean = pushJsonString.fromJsonString(PushMessage::class.java)
        Logger.log("JIGUANG-Example  handleMessageFromJpush ", "$parseBean")

        dispatchMessage(
            //convert bean to MessageBeanIml
            if (!MessageCategories.isSystemItem(parseBean.type))
                MessageFactory.convert(
                    orgBean = parseBean
                )
            else {
                // title and description are read from the top level of the payload. optString
                // returns "" when a key is missing.
                val json = JSONObject(pushJsonString)
                MessageFactory.convert(
                    orgBean = parseBean,
                    msgId = pushMessageId,
                    title = json.optString("title"),
                    discription = json.optString("description")
                )
            }
        )

    }

    fun notifyNoUnRead(){
        readTypeListeners.forEach {
            it.invoke()
        }
    }



    fun addMsgListener(doMsg: DoMsg) {
        // This check stops a listener from receiving each message twice. addNoUnReadListener has
        // no such check, so adding the same callback twice makes it run twice.
        if (msgListeners.contains(doMsg))
            return
        msgListeners.add(doMsg)
    }

    fun addNoUnReadListener(noUnRead: NoUnRead){
        readTypeListeners.add(noUnRead)
    }

    fun removeNoUnReadListener(noUnRead: NoUnRead){
        readTypeListeners.remove(noUnRead)
    }

    fun removeMsgListener(doMsg: DoMsg) = msgListeners.remove(doMsg)

    private fun dispatchMessage(iml: MessageBeanIml) {
        if (iml.isSystemMessage()) {
            // The cast assumes that any bean reporting a system type is a SystemMessageSQLBean.
            // Any other bean reporting a system type throws ClassCastException here.
            val bean = iml as SystemMessageSQLBean
            // The insert runs asynchronously, so the listeners below may receive the message
            // before it has been stored.
            GlobalScope.launch(Dispatchers.IO) {
                SystemMessageManager.getInstance()
                    .insertMessage(bean) {

                    }
            }
        }




        msgListeners.forEach {
            it.invoke(iml)
        }
    }

}
