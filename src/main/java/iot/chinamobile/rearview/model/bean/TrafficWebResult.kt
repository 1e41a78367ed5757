/*
 * Holds a response's optional data and msg alongside a required integer status.
 */
package iot.chinamobile.rearview.model.bean

data class TrafficWebResult(val data: Data?, val msg: String?, val status: Int)
