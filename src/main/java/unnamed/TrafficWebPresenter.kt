package unnamed

import java.util.TreeMap

/**
 * Lists the user's terminals and fetches the token that opens the traffic web portal for one of
 * their flow cards. The portal host comes from AppConfig.
 */
class TrafficWebPresenter : CoroutinePresenter<TrafficBindView>() {

    private val authKey = "<TRAFFIC_AUTH_KEY>"

    fun loadTerminalBinding() {
        UserHelper.getCurrentUser()?.userUUID?.let {
            startSimpleJob(getApiWithToken().getUserTerminals(it, RequestSigner.sign(TreeMap()))) { result ->
                view.onBindTerminal(result)
            }
        }
    }

    fun openTrafficWeb(deviceType: String, iccid: String) {
        startSimpleJob(createTrafficApi(AppConfig.getTrafficUrl()).getAppAuth(authKey, deviceType, iccid)) {
            view.onTrafficWeb(it)
        }
    }
}
