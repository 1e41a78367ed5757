package iot.chinamobile.rearview.model.bean.message

/**
 * Every field has a default, so subclasses can pass only what they need.
 */
abstract class SupperMessage(open var createTime : Long = 0L,
                             open var pushMessageId : String = "",
                             open var read: Boolean = false,
                             open var terminalUserPushInfo : TerminalUserPushInfo?= null,
                             open var type : String = "") : MessageBeanIml{
    override fun isRead(): Boolean {
        return read
    }
    /**
     * This is a one-way, in-memory change; none of these methods resets read to false.
     */
    override fun read() {
        read = true
    }

    override fun getTimeStamp(): Long {
        return createTime
    }

    override fun getMessagType(): String {
        return type
    }

    override fun getMeesageId(): String {
        return pushMessageId
    }
}
