/*
 * Holds one replaceable lambda per camera connection event, each defaulting to doing nothing, so a
 * caller sets only the events it needs; CameraConnectListener invokes them as SDK events arrive.
 */
package unnamed

import com.qihoo.dr.pojo.Camera
import com.qihoo.dr.pojo.CameraAP
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.model.bean.deviceTerminal.HR05SignalBean

class CameraCallbacks {
    var onConnecting: () -> Unit = {}
    var onFinished: () -> Unit = {}
    var onConnectSuccess: (Camera, VehicleIntelligentTerminal?) -> Unit = { _, _ -> }
    var onConnectFail: (Int, CameraAP?) -> Unit = { _, _ -> }
    var onMessage: (String, String?) -> Unit = { _, _ -> }
    var onDeviceInfo: (HR05SignalBean) -> Unit = {}
    var onDisconnected: () -> Unit = {}
}
