/*
 * Receives keyed message groups with a refresh flag, message ids, and single messages.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.message.MessageBeanIml

interface MessageView : LoadingView3 {
    fun onMessages(refresh: Boolean, messages: Map<String, List<MessageBeanIml>>)
    fun onMessageIds(ids: List<String>)
    fun onMessage(id: MessageBeanIml)
}
