package unnamed

import java.util.TreeMap

/**
 * Terminal look-ups shared by the screens that add terminals and by HomePresenter.
 */
open class TerminalPresenter2<V : TerminalResultView> : CoroutinePresenter<V>() {

    /**
     * Searches the first page of 10 terminals for the imei; the screen picks the match.
     */
    fun getTerminalByImei(imei: String) {
        val map = TreeMap<String, Any>()
        map["currentPage"] = 1
        map["pageSize"] = 10
        map["imei"] = imei
        startSimpleJob(getApiWithToken().getTerminals(RequestSigner.sign(map))) {
            view.onTheTerminal(it)
        }
    }

    /**
     * Loads the terminals bound to the current user; nothing is sent without a user UUID.
     */
    open fun getBindTerminal(cancelable: Boolean = true) {
        UserHelper.getCurrentUser()?.userUUID?.let {
            startSimpleJob(getApiWithToken().getUserTerminals(it, RequestSigner.sign(TreeMap())), cancelable) { result ->
                view.onBindTerminal(result)
            }
        }
    }
}
