/*
 * Reads and writes system messages in an ObjectBox box through one shared instance. The box is
 * fetched on first use. Queries filter by user and sort by send time. The suspend functions wrap
 * their box calls in supervisorScope, while markRead calls the box directly.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.message.SystemMessageSQLBean
import iot.chinamobile.rearview.model.bean.message.SystemMessageSQLBean_

import kotlinx.coroutines.supervisorScope

class SystemMessageManager {

    companion object {
        fun getInstance() = InstanceHolder.getInstance()
    }

    object InstanceHolder {
        private val instance = SystemMessageManager()
        fun getInstance() = instance
    }

    /**
     * Resolved on first access, so the box is requested from ObjectBoxManager only when a method
     * first uses it.
     */
    private val sysMsgStore by lazy(SysMsgStoreProvider)

    suspend fun loadAllMessage(userId: String): List<SystemMessageSQLBean> {
        return supervisorScope {
            sysMsgStore.query().apply {
                equal(SystemMessageSQLBean_.user, userId)
                order(SystemMessageSQLBean_.sendTime)
            }.build().find()
        }
    }

    suspend fun loadLimitMessage(userId: String, limitStart: Long, pageSize: Long): List<SystemMessageSQLBean> {
        return supervisorScope {
            // The count covers all messages in the box, not only those of userId; e.g. count 25,
            // limitStart 20, pageSize 10 gives a page size of 5, and limitStart 30 gives 0.
            val count = sysMsgStore.count()
            // Adjusts the page size when the page would run past the stored message count
            val realPageSize = if (limitStart + pageSize > count) {
                (count - limitStart).coerceAtLeast(0)
            } else {
                pageSize
            }
            sysMsgStore.query().apply {
                equal(SystemMessageSQLBean_.user, userId)
                order(SystemMessageSQLBean_.sendTime)
            }.build().find(limitStart, realPageSize)
        }
    }

    // Replaces any stored message with the same id, then reports the stored copy
    suspend fun insertMessage(msg: SystemMessageSQLBean, onInserted: (SystemMessageSQLBean) -> Unit) {
        supervisorScope {
            sysMsgStore.query().apply {
                equal(SystemMessageSQLBean_.id, msg.id)
            }.build().findFirst()?.run {
                sysMsgStore.remove(this)
            }
            // After the old copy is removed, put stores msg; the query below then reads back what
            // the box holds, and onInserted runs only if it is found.
            sysMsgStore.put(msg)
            sysMsgStore.query().apply {
                equal(SystemMessageSQLBean_.id, msg.id)
            }.build().findFirst()?.run {
                onInserted(this)
            }
        }
    }

    /**
     * Loads the stored copy by msg.id, sets read and writes it back, so other fields of msg are
     * not saved.
     */
    fun markRead(msg: SystemMessageSQLBean) {
        val old = sysMsgStore.get(msg.id)
        old.read = true
        sysMsgStore.put(old)
    }
}
