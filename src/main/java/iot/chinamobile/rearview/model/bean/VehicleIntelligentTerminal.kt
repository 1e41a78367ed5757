/*
 * Describes an in-vehicle terminal with its identifiers, versions, storage figures and nested
 * organizations, SIM card, terminal type and vehicle, and passes it between Android components as
 * a Parcelable. The parcel constructor reads values in exactly the order writeToParcel writes
 * them, so adding, removing or reordering a field means changing both in step. Strings and ints
 * are written directly. Each nested object or list is preceded by a presence marker and then
 * handed to that type's own parcel methods.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 *    内容摘要 :  车载智能终端
 */
data class VehicleIntelligentTerminal(
    val funcList: List<String>?,
    val hardwareVersion: String?,
    val masterPermission: Int,
    val imei: String?,
    val model: String?,
    var nickname: String?,
    val organizations: List<Organization>?,
    val runStatus: String?,
    val serialNumber: String?,
    val simcard: Simcard?,
    val softwareVersion: String?,
    val status: String?,
    val terminalCameraType: String?,
    val terminalType: TerminalType?,
    val terminalUUID: String?,
    val totalStorageSize: Int,
    val usedStorageSize: Int,
    val vehicle: Vehicle?
) : BaseResult(), Parcelable {


    // 可空对象前有一个标记位：1 表示有值，0 表示 null
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) {
            // The element count follows the presence marker, so a list that is present but empty
            // is written as marker 1 and size 0 and comes back as an empty list, not null.
            val size = parcel.readInt()
            val list = ArrayList<Organization>(size)
            repeat(size) {
                // Each organization is rebuilt by its own creator and reads back exactly what its
                // writeToParcel wrote in the matching loop.
                list.add(Organization.CREATOR.createFromParcel(parcel) as Organization)
            }
            list
        } else null,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) (Simcard::class.java.getField("CREATOR").get(null) as Parcelable.Creator<Simcard>).createFromParcel(parcel) else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) TerminalType.CREATOR.createFromParcel(parcel) as TerminalType else null,
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() != 0) Vehicle.CREATOR.createFromParcel(parcel) as Vehicle else null
    )

    /**
     * masterPermission, totalStorageSize and usedStorageSize have no presence marker because Int
     * fields can't be null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(funcList)
        parcel.writeString(hardwareVersion)
        parcel.writeInt(masterPermission)
        parcel.writeString(imei)
        parcel.writeString(model)
        parcel.writeString(nickname)
        val organizations = this.organizations
        if (organizations != null) {
            parcel.writeInt(1)
            parcel.writeInt(organizations.size)
            for (organization in organizations) {
                organization.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(runStatus)
        parcel.writeString(serialNumber)
        val simcard = this.simcard
        if (simcard != null) {
            parcel.writeInt(1)
            // The read side gets Simcard's creator by looking up a public static CREATOR field
            // through reflection, so Simcard must keep such a field for reading to work.
            simcard.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(softwareVersion)
        parcel.writeString(status)
        parcel.writeString(terminalCameraType)
        val terminalType = this.terminalType
        if (terminalType != null) {
            parcel.writeInt(1)
            terminalType.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(terminalUUID)
        parcel.writeInt(totalStorageSize)
        parcel.writeInt(usedStorageSize)
        val vehicle = this.vehicle
        if (vehicle != null) {
            parcel.writeInt(1)
            vehicle.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VehicleIntelligentTerminal> {
        override fun createFromParcel(parcel: Parcel): VehicleIntelligentTerminal {
            return VehicleIntelligentTerminal(parcel)
        }

        override fun newArray(size: Int): Array<VehicleIntelligentTerminal?> {
            return arrayOfNulls(size)
        }
    }
}
