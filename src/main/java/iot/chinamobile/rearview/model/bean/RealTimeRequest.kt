/*
 * Request naming one camera type; the companion factories give ready-made FRONT, BACK and MIDDLE
 * requests.
 */
package iot.chinamobile.rearview.model.bean

data class RealTimeRequest(val cameraType: String): BaseRequest() {
    companion object {
        fun FRONT() = RealTimeRequest("FRONT")

        fun BACK() = RealTimeRequest("BACK")

        fun MIDDLE() = RealTimeRequest("MIDDLE")
    }
}
