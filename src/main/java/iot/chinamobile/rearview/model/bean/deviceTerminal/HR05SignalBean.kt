/*
 * Holds two integer readings, gps and battery, with no range checks.
 */
package iot.chinamobile.rearview.model.bean.deviceTerminal

data class HR05SignalBean (
        val gps: Int,
        val battery: Int
)
