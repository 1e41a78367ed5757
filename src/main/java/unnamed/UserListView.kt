/*
 * Result callback for terminal users, adding an empty-list state.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.UserFromTerminalBean

interface UserListView : ResultCallback<UserFromTerminalBean> {
    fun showEmptyUsers()
}
