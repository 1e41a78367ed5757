/*
 * Bundles the authKey, device and iccid strings into one immutable value.
 */
package iot.chinamobile.rearview.model.bean

data class TrafficQuestBean(val authKey: String, val device: String, val iccid: String)
