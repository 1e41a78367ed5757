/*
 * Base for message types that exposes its open properties through the MessageBeanIml getters, so
 * subclasses can override the backing values.
 */
package iot.chinamobile.rearview.model.bean.message

abstract class SupperMessage(open var createTime : Long = 0L,
                             open var pushMessageId : String = "",
                             open var read: Boolean = false,
                             open var terminalUserPushInfo : TerminalUserPushInfo?= null,
                             open var type : String = "") : MessageBeanIml{
    override val isRead: Boolean get() {
        return read
    }
    /**
     * Only sets the flag; isRead returns it afterwards, and nothing here clears it again.
     */
    override fun read() {
        read = true
    }

    override val timeStamp: Long get() {
        return createTime
    }

    override val messagType: String get() {
        return type
    }

    override val meesageId: String get() {
        return pushMessageId
    }
}
