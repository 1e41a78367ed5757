/*
 * Sends the account removal through startSimpleJob and calls view.onDone from the job's completion
 * block.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.RemoveAccountRequest

class RemoveAccountPresenter : CoroutinePresenter<DoneView>() {

    fun removeAccount(removeAccountRequest: RemoveAccountRequest) {
        startSimpleJob(getApi().removeAccount(removeAccountRequest)) {
            view.onDone()
        }
    }
}
