// Part of the server stand-in (see RearServer): the terminals it knows, by IMEI, and who they are bound to.
package iot.chinamobile.rearview.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID

/** A terminal of [type] (the deviceType: HR01, HR05, HT01, WZFM01); [members] are the phone numbers bound to it, its owner first. */
class Terminal(val imei: String, val type: String, var funcList: List<String>, val uuid: String = UUID.randomUUID().toString()) {
    val members = mutableListOf<String>()
    var nickname: String? = null
    var runStatus = "ONLINE"
    var simcard: JsonObject? = null
    var vehicle: JsonObject? = null
    /** Each member's own note for this terminal, by phone number (shown instead of [nickname]). */
    val notes = mutableMapOf<String, String>()

    /** A VehicleIntelligentTerminal as [phone] sees it. */
    fun json(phone: String) = JsonObject().apply {
        add("funcList", JsonArray().apply { funcList.forEach { add(it) } })
        addProperty("hardwareVersion", "1.0")
        addProperty("masterPermission", if (members.firstOrNull() == phone) 1 else 0)
        addProperty("imei", imei)
        addProperty("model", type)
        addProperty("nickname", notes[phone] ?: nickname)
        add("organizations", JsonArray())
        addProperty("runStatus", runStatus)
        addProperty("serialNumber", imei)
        add("simcard", simcard)
        addProperty("softwareVersion", "1.0.0")
        addProperty("status", "BIND")
        addProperty("terminalCameraType", type)
        add("terminalType", JsonObject().apply {
            addProperty("deviceIp", System.getProperty("rearview.deviceIp", "127.0.0.1"))
            addProperty("deviceType", type)
            addProperty("deviceTypeCode", type)
            addProperty("deviceTypeName", type)
            addProperty("manufacturerCode", "")
            addProperty("manufacturerName", "")
            addProperty("picUrl", "")
            addProperty("suffix", type)
        })
        addProperty("terminalUUID", uuid)
        addProperty("totalStorageSize", 0)
        addProperty("usedStorageSize", 0)
        add("vehicle", vehicle)
    }
}
