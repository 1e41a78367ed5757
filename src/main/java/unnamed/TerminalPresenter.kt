/*
 * Runs terminal settings requests through startSimpleJob and updates the settings view on success.
 * The requests rename a terminal, bind a car to it, and decide whether the settings are editable.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.BindCarToTerminalRequest
import iot.chinamobile.rearview.model.bean.BindTerminalResullt
import iot.chinamobile.rearview.model.bean.NoBodyEntity
import iot.chinamobile.rearview.model.bean.RemarkRequest
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal

class TerminalPresenter : CoroutinePresenter<SettingsContract.SettingsView>() {

    //修改备注名
    fun updateRemark(tuuid: String, name: String) {
        var currentUser = UserHelper.getCurrentUser()
        // Without a current user or userUUID, nothing is sent and the view gets no callback.
        currentUser?.userUUID?.let {
            startSimpleJob(
                getApiWithToken().updateTerminalRemark(
                    it,
                    tuuid,
                    RemarkRequest(name)
                )
            ) { body ->
                view.onRefresh()
            }

        }
    }

    //绑定车辆信息
    fun updateCarInfo(uuid: String, modifyInfoBody: BindCarToTerminalRequest) {
        startSimpleJob(
            getApiWithToken().bindCarToTerminal(
                uuid,
                modifyInfoBody
            )
        ) {
            view.onSaveSuccess()
        }


    }

    fun bindTerminal(terminal: VehicleIntelligentTerminal) {
        var currentUser = UserHelper.getCurrentUser()
        currentUser?.userUUID?.let {
            startSimpleJob(
                getApiWithToken().getUserTerminals(it)
            ) {
                //有终端 判断角色
                if (it.terminals.isNullOrEmpty()) {
                    view.setEnabled(true)
                } else {
                    // If no listed terminal matches, setEnabled is not called. If several match,
                    // the last one decides.
                    it.terminals?.forEach { temrinaled ->
                        if (terminal.terminalUUID == temrinaled.terminalUUID) {
                            view.setEnabled(temrinaled.isMaster())
                        }
                    }
                }
            }
        }
    }
}
