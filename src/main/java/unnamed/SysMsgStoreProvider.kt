/*
 * Supplies the system-message box from ObjectBoxManager as a lazy initializer function.
 */
package unnamed

import io.objectbox.Box

import iot.chinamobile.rearview.model.bean.message.SystemMessageSQLBean

internal object SysMsgStoreProvider : () -> Box<SystemMessageSQLBean> {
    override fun invoke() = ObjectBoxManager.systemMessageStore
}
