package unnamed

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import cn.jpush.android.api.BasicPushNotificationBuilder
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.RearviewApplication
import iot.chinamobile.rearview.model.bean.TrackStatics
import iot.chinamobile.rearview.model.bean.User
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.model.bean.message.MessageBeanIml
import iot.chinamobile.rearview.service.HomeFreshService
import kotlinx.coroutines.launch
import retrofit2.Call
import java.util.Date
import java.util.TreeMap

class HomePresenter : TerminalPresenter2<TrackStaticsCallback>() {

    /**
     * Resolved on first use and then kept for the life of the presenter.
     */
    private val userUUid: String by lazy { UserHelper.getCurrentUser()?.userUUID ?: "" }

    private val privacyPresenter: PrivacyContract.PrivacyPresenter by lazy {
        PrivacyPresenterImpl(UserHelper.getMobile())
    }

    private val messageTipsListener: (MessageBeanIml) -> Unit = { _ ->
        view.stopTracking()
    }

    private val messageTipsRefresher: () -> Unit = {
        view.startTracking()
    }

    /**
     * Asks for day statistics for the current day. The TreeMap gives sorted keys before signing.
     */
    private val trackStatisticsFetcher: (String) -> Call<TrackStatics> = {
        val map = mapOf(
                "startTime" to DateUtils.startOfDay(),
                "stopTime" to DateUtils.toMillis(DateUtils.endOfDay(Date())),
                "statisticsType" to "DAY"
        )
        val signedMap = TreeMap<String, Any>()
        signedMap.putAll(map)
        getApiWithToken().getTrackStatistics(it, RequestSigner.sign(signedMap))
    }

    /**
     * Push, message listeners, terminal connection and service binding are set up only for an
     * Activity view. detachView undoes each of them.
     */
    override fun attachView(view: TrackStaticsCallback) {
        super.attachView(view)
        loadMessageTips()
        loadAppChamaInfo()
        if (view is Activity) {
            initPush()
            MessageHandler.addMsgListener(messageTipsListener)
            MessageHandler.addNoUnReadListener(messageTipsRefresher)
            // 连接终端
            TerminalConnectManager.connect(view)
            TerminalConnectManager.addCallback(object : DeviceStatusListener {
                override fun onStatusChanged(status: Boolean) {
                    Logger.log("NETWORK_", "HomePersenter   $status")
                    if (status) {
                        view.onReady()
                    }
                }
            })
            // 请求绑定
            view.bindService(Intent(view, HomeFreshService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    override fun detachView(view: TrackStaticsCallback) {
        super.detachView(view)
        if (view is Activity) {
            TerminalConnectManager.release()
            // These are the same stored lambda instances that were added, so the removal matches.
            MessageHandler.removeMsgListener(messageTipsListener)
            MessageHandler.removeNoUnReadListener(messageTipsRefresher)
            // Pairs with the bindService call in attachView.
            view.unbindService(serviceConnection)
        }
    }

    override fun getBindTerminal(cancelable: Boolean) {
        val currentUser: User? = UserHelper.getCurrentUser()
        currentUser?.let {
            val userUUID = it.userUUID
            userUUID?.let {
                startSimpleJobCareError(
                        getApiWithToken().getUserTerminals(it, RequestSigner.sign(TreeMap<String, Any>())),
                        cancelable,
                        {
                            // On error, connection status is refreshed only when terminals exist
                            // and the lock state is locked.
                            if (TerminalManager.hasTerminals && ActiveFlags.isLocked) {
                                TerminalConnectManager.refreshTerminalConnectStatus()
                            }
                        }
                ) {
                    view.onBindTerminal(it)
                }
            }
        }
    }

    fun loadTrackStatistics(cancelable: Boolean) {
        val connectedTerminal = TerminalManager.connectedTerminal
        connectedTerminal?.let {
            val terminalUUID = it.terminalUUID
            terminalUUID?.let {
                startSimpleJob(trackStatisticsFetcher(it), cancelable) {
                    view.onTrackStatics(it)
                }
            }
        }
    }

    private fun loadMessageTips() {
        val map = TreeMap<String, Any>()
        map["userUUID"] = userUUid
        withSignedParams(map) {
            startSimpleJob(getApiWithToken().getUnreadMessageCount(it)) {
                val messageNoRead = it.unReadPushMessageBean
                launch {
                    // 公告未读数量
                    val unReadNumber = SystemMessageManager.getInstance()
                            .loadAllMessage(UserHelper.getMobile())
                            .firstOrNull { !it.read } != null
                    // 其他消息
                    val unRead = messageNoRead?.run {
                        // The four counts are summed, and a missing bean counts as zero.
                        etcUnReadCount + terminalShareUnReadCount + terminalWarningUnReadCount + totalUnReadCount
                    } ?: 0

                    // Tracking runs only when no counted message and no announcement is unread.
                    if (unRead <= 0 && !unReadNumber) {
                        view.startTracking()
                    } else {
                        view.stopTracking()
                    }
                }
            }
        }
    }

    // 将当前用户的终端或新增的终端排到首位，并缓存终端列表
    fun sortVehicles(newVehicles: List<VehicleIntelligentTerminal>): List<VehicleIntelligentTerminal> {
        // Reorders the given list in place and caches that same instance, so callers must pass an
        // ArrayList. An empty list is cached without any reordering.
        if (newVehicles.isNotEmpty()) {
            val currentUser = UserHelper.getCurrentUser()
            val userImeiForUser = currentUser?.run { UserHelper.getImeiForUser(this) }
            userImeiForUser?.apply {
                val terminals = TerminalManager.terminals
                // The user's own terminal, the one whose imei contains the user's imei, moves to
                // the front only when there is no cached list or the list has not grown.
                // singleOrNull leaves the order unchanged on zero or several matches.
                if (terminals.isEmpty() || newVehicles.size <= terminals.size) {
                    newVehicles
                            .singleOrNull {
                                (it.imei ?: "").contains(this@apply)
                            }
                            ?.let { terminal ->
                                (newVehicles as MutableList<VehicleIntelligentTerminal>).remove(terminal)
                                newVehicles.add(0, terminal)
                            }
                    // This leaves only the apply block, so the list is still cached below.
                    return@apply
                }
                // 调转terminal
                val newTerminals = newVehicles.filter {
                    !TerminalManager.terminals.contains(it)
                }
                val first: VehicleIntelligentTerminal? = newTerminals.firstOrNull()
                if (first != null) {
                    (newVehicles as MutableList<VehicleIntelligentTerminal>).remove(first)
                    newVehicles.add(0, first)
                }
            }
        }
        TerminalManager.replaceTerminals(newVehicles as ArrayList<VehicleIntelligentTerminal>)
        return newVehicles
    }

    // 判断是否需要弹出隐私协议
    fun loadPrivacyInfo() {
        launch {
            // The dialog is requested only when getPrivacy reports it is needed.
            privacyPresenter.getPrivacy { needDialog, url ->
                if (needDialog) {
                    view.onPrivacyVersion(url)
                }
            }
        }
    }


    // 绑定 HomeFreshService 后接收终端绑定结果
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) = Logger.log("HR05_", "server stop ...")
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Logger.log("HR05_", "server bind ...")
            // The binder is expected to be a HomeFreshService.FreshBinder. Bind results from the
            // service go to the view.
            val freshBinder = (service as HomeFreshService.FreshBinder).getService()
            freshBinder.setBindListener {
                view.onBindTerminal(it)
            }
        }
    }

    private fun initPush() {
        // init runs before resumePush and before the notification builder is set.
        JPushInterface.setDebugMode(false)
        JPushInterface.init(RearviewApplication.context)
        JPushInterface.resumePush(RearviewApplication.context)
        BasicPushNotificationBuilder(RearviewApplication.context).run {
            statusBarDrawable = R.drawable.icon_notification
            JPushInterface.setDefaultPushNotificationBuilder(this)
        }

        // 设置别名
        UserHelper.getCurrentUser()
                ?.userUUID
                ?.replace("-", "")
                .apply {
                    JPushInterface.setAlias(RearviewApplication.context, this, TagAliasCallback { p0, p1, p2 ->
                        Logger.log("RearviewMirror", "P0 = $p0" + "  p1 = $p1" + "  ")
                        if (p2 != null) {
                            for (s: String in p2) {
                                Logger.log("RearviewMirror", s)
                            }
                        }
                    })
                }
    }

    private fun loadAppChamaInfo() {
        val map = TreeMap<String, Any>()
        map["smartphoneOSType"] = "ANDROID"
        map["version"] = "3.0.0"
        withSignedParams(map) {
            startSimpleJob(getApi().getPluginCode(it)) {
                // When the returned bean reports isOpen, the login page is opened with the stored
                // mobile.
                if (it.appChamaBean?.isOpen == true) {
                    Router.open(Page.LOGIN, UserHelper.getMobile())
                }
            }
        }
    }

}
