package iot.chinamobile.rearview.model.bean.message

/**
 * isRead has no setter here; read() is this interface's only way to change read state.
 */
interface MessageBeanIml{
    val messagType: String
    val msgTitle: String
    val timeStamp: Long
    val isRead: Boolean
    val meesageId: String
    fun read()
}
