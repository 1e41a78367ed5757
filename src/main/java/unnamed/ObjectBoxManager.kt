/*
 * Holds the app's single ObjectBox store and hands out lazily created boxes, one for each stored
 * entity type. initialize must run before any box property is first read, because each lazy getter
 * reads the lateinit boxStore and would throw if it were not yet set.
 */
package unnamed

import android.app.Application
import io.objectbox.Box
import io.objectbox.BoxStore
import iot.chinamobile.rearview.model.bean.Location
import iot.chinamobile.rearview.model.bean.MyObjectBox
import iot.chinamobile.rearview.model.bean.User
import iot.chinamobile.rearview.model.bean.UsersTerminal
import iot.chinamobile.rearview.model.bean.VehicleBrand
import iot.chinamobile.rearview.model.bean.message.SystemMessageSQLBean

object ObjectBoxManager {
    private lateinit var application: Application
    private lateinit var boxStore: BoxStore

    /**
     * Builds the store from the application context and returns it; calling it again replaces the
     * field, but boxes already created by the lazy getters stay tied to the earlier store.
     */
    fun initialize(app: Application): BoxStore {
        application = app
        boxStore = MyObjectBox.builder()
            .androidContext(application.applicationContext)
            .build()
        return boxStore
    }

    val locationStore: Box<Location> by lazy { boxStore.boxFor(Location::class.java) }
    val brandStore: Box<VehicleBrand> by lazy { boxStore.boxFor(VehicleBrand::class.java) }
    val userStore: Box<User> by lazy { boxStore.boxFor(User::class.java) }
    val userTerminalResponseStore: Box<UsersTerminal> by lazy { boxStore.boxFor(UsersTerminal::class.java) }
    val systemMessageStore: Box<SystemMessageSQLBean> by lazy { boxStore.boxFor(SystemMessageSQLBean::class.java) }
}
