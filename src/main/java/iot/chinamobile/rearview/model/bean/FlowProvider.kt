/*
 * Holds a FlowProvider's name, uuid, URLs, access method and pay types; unlike the other beans, it
 * is not Parcelable.
 */
package iot.chinamobile.rearview.model.bean

data class FlowProvider(
        val accessMethod: String,
        val apiURL: String,
        val h5URL: String,
        val name: String,
        val payTypes: String,
        val uuid: String
) : BaseResult()
