/*
 * Keeps the signed-in user's profile, credentials and linked terminal in local storage. initUser
 * writes mobile, UUID and token to PreferenceStore, stores the server user in the ObjectBox user
 * box and caches it in memory. getCurrentUser falls back to a database lookup by the saved mobile,
 * so the credentials must be saved before that fallback can find anyone. Terminal bindings live in
 * a separate box keyed by user mobile.
 */
package unnamed

import iot.chinamobile.rearview.RearviewApplication
import iot.chinamobile.rearview.model.bean.User
import iot.chinamobile.rearview.model.bean.UserBean
import iot.chinamobile.rearview.model.bean.User_
import iot.chinamobile.rearview.model.bean.UsersTerminal
import iot.chinamobile.rearview.model.bean.UsersTerminal_
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.model.bean.toUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

object UserHelper {
    /**
     * Null until initUser or uploadCurrentUser sets it; once set, getCurrentUser stops reading the
     * database.
     */
    private var currentUser: User? = null
    private val userBox = ObjectBoxManager.userStore
    private val usersImeiBox = ObjectBoxManager.userTerminalResponseStore

    suspend fun initUser(
        userBean: UserBean, block: suspend (User) -> Unit
    ): User {
        Logger.log("RearviewMirror", userBean.toString())
        saveUserCredentials(userBean)
        val userFromServer = userBean.userFromServer
        if (userFromServer != null) {
            // supervisorScope returns only after its launched children finish, so the save and the
            // callback both complete before the cache is assigned below.
            runSaveUserScope(userFromServer.toUser(), block)
            currentUser = userFromServer.toUser()
            currentUser?.let { return it }
        }
        // Reached when the response carries no user; the callback never runs, but the credentials
        // written at the start stay saved.
        throw NullPointerException(userBean.toString())
    }

    /**
     * ObjectBox findUnique throws when several rows match, and the catch turns that, like any
     * other failure, into the same null as no match.
     */
    private fun queryUserByMobile(it: String) = try {
        val queryBuilder = userBox.query()
        queryBuilder.equal(User_.mobile, it)
        queryBuilder.build().findUnique()
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    // Saves the user on the IO dispatcher, then runs the callback on the main thread.
    private suspend fun runSaveUserScope(user: User, block: (suspend (User) -> Unit)?) {
        supervisorScope {
            launch(Dispatchers.IO) {
                saveUserToDb(user)
                launch(Dispatchers.Main) {
                    block?.invoke(user)
                }
            }
        }
    }

    // Replaces any stored user that has the same mobile number.
    private fun saveUserToDb(user: User) {
        val box = userBox
        val boxQuery = box.query()
        boxQuery.equal(User_.mobile, user.mobile)
        boxQuery.build().findUnique()?.let { userBox.remove(it) }
        userBox.put(user)
    }

    fun bindTerminalImei(
        terminal: VehicleIntelligentTerminal,
        callback: ((UsersTerminal) -> Unit)? = null
    ) {
        // Each elvis returns from the whole function, so with no current user or a null imei
        // nothing is stored and the callback is skipped.
        val usersImei = UsersTerminal(
            userMobile = UserHelper.getCurrentUser()?.mobile ?: return,
            currentTerminalImei = terminal.imei ?: return
        )
        val userBoxQuery = usersImeiBox.query()
        userBoxQuery.equal(UsersTerminal_.userMobile, usersImei.userMobile)
        // An existing row for the mobile is updated in place, keeping one binding per mobile; the
        // callback still receives the new object, not the stored row.
        userBoxQuery.build().findFirst()?.let {
            it.currentTerminalImei = terminal.imei
            usersImeiBox.put(it)
        } ?: usersImeiBox.put(usersImei)
        callback?.invoke(usersImei)
    }

    fun getImeiForUser(user: User): String? {
        val userBoxQuery = usersImeiBox.query()
        userBoxQuery.equal(UsersTerminal_.userMobile, user.mobile)
        return userBoxQuery.build().findUnique()?.currentTerminalImei
    }

    suspend fun uploadCurrentUser(user: User, block: (suspend (User) -> Unit)?) {
        // Unlike runSaveUserScope, this sets the cache first, then saves and calls back in order
        // on the caller's dispatcher.
        supervisorScope {
            currentUser = user
            saveUserToDb(user)
            block?.invoke(user)
        }
    }

    fun getCurrentUser(): User? {
        currentUser?.let { return it }
        // On a miss this logs out and returns null; a found user is not cached, so every call
        // repeats the query.
        val user = queryUserByMobile(getMobile())
        if (user == null) {
            RearviewApplication.instance.logout()
            return null
        }
        return user
    }

    /**
     * The three known labels and stored values map to each other both ways, and any other input in
     * either direction yields an empty string.
     */
    fun parseGender(value: String) = when (value) {
        "男" -> "MALE"
        "女" -> "FEMALE"
        "请选择" -> "UNKNOWN"
        else -> ""
    }

    fun formatGender(it: String?) = when (it) {
        // A missing stored gender shows the same prompt label as UNKNOWN.
        null -> "请选择"
        "MALE" -> "男"
        "FEMALE" -> "女"
        "UNKNOWN" -> "请选择"
        else -> ""
    }

    private fun saveUserCredentials(bean: UserBean) {
        saveMobile(bean.userFromServer?.mobile.nullToEmpty())
        saveUserUuid(bean.userFromServer?.userUUID.nullToEmpty())
        saveToken(bean.token.nullToEmpty())
    }

    private fun saveToken(it: String) {
        PreferenceStore.putValue("token", it)
    }

    private fun saveUserUuid(it: String) {
        PreferenceStore.putValue("userUUID", it)
    }

    private fun saveMobile(it: String) {
        PreferenceStore.putValue("mobile", it)
    }

    fun clearCredentials() {
        PreferenceStore.clear()
    }

    fun getToken(): String {
        return PreferenceStore.getString2("token")
    }

    fun getMobile(): String {
        return PreferenceStore.getString2("mobile")
    }

    fun resetPrivacyStatus(tag: String) {
        savePrivacyStatus(tag, 0, false)
    }

    /**
     * Keys are suffixed with the tag, so each tag keeps its own version and flag;
     * resetPrivacyStatus writes version 0 and false.
     */
    fun savePrivacyStatus(tag: String, version: Int, status: Boolean) {
        PreferenceStore.putValue("privacy_version_$tag", version)
        PreferenceStore.putValue("privacy_status_$tag", status)
    }

    /**
     * Both values are read and passed to the callback synchronously; values for keys never written
     * come from PreferenceStore's defaults.
     */
    fun readPrivacyStatus(tag: String, privacyInfo: (Int, Boolean) -> Unit) {
        privacyInfo(
            PreferenceStore.getInt("privacy_version_$tag"),
            PreferenceStore.getBoolean("privacy_status_$tag")
        )
    }
}
