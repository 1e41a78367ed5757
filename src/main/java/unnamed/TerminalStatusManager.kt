/*
 * Requests a terminal's run status through the token-bearing API with a signed empty parameter
 * map; TerminalStatusCallback records the result in the companion's isRunning flag.
 */
package unnamed

import java.util.TreeMap

class TerminalStatusManager : BaseRepository() {

    companion object {
        /**
         * Shared by all callers and overwritten by each reply.
         */
        var isRunning: Boolean = false

        fun getInstance() = InstanceHolder.getInstance()
    }

    class InstanceHolder {
        companion object {
            private val instance = TerminalStatusManager()
            fun getInstance() = instance
        }
    }

    fun fetchTerminalStatus(tuuid : String, doAfter: (Boolean) -> Unit) {
        getApiWithToken().getTerminalStatus(tuuid, RequestSigner.sign(TreeMap())).enqueue(TerminalStatusCallback(doAfter))
    }
}
