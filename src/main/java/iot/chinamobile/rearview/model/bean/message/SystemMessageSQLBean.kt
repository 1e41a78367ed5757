/*
 * Stores a system message as an ObjectBox entity and exposes it through the shared SupperMessage
 * members (read flag, type, push id, title, timestamp), so it can sit in mixed message lists.
 */
package iot.chinamobile.rearview.model.bean.message

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class SystemMessageSQLBean(
    @Id var id: Long = 0,
    override var read: Boolean = false,
    val title: String?,
    val description: String?,
    val sendTime: Long,
    val imgUrl: String?,
    val contentUrl: String?,
    val user: String?,
    override var type: String,
    //message content type
    val contentType: String?,
    override var pushMessageId: String
) : SupperMessage() {
    override val msgTitle: String get() {
        //在单独显示Title的位置,Title必须拿到可以显示的值,
        return this.title ?: ""
    }

    /**
     * The timestamp is the send time, unchanged.
     */
    override val timeStamp: Long get() {
        return this.sendTime
    }
}
