/*
 * Request payload holding a module UUID, a device identifier and a version string.
 */
package iot.chinamobile.rearview.model.bean

data class OtaUpdateBean(
    val moduleUUID: String,
    val deviceUnique: String,
    val version: String
) : BaseRequest()
