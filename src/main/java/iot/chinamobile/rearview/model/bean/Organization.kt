/*
 * Holds an organization's contact record and makes it Parcelable by hand so it can travel through
 * Android Parcels. writeToParcel writes the five nullable strings in declaration order, and
 * CREATOR reads them back in that same order, so the two must change together.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Data structure for organization info
 */
data class Organization(
    val address: String?,
    val name: String?,
    val orgUUID: String?,
    val telephone: String?,
    val type: String?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(address)
        dest.writeString(name)
        dest.writeString(orgUUID)
        dest.writeString(telephone)
        dest.writeString(type)
    }

    companion object CREATOR : Parcelable.Creator<Organization> {
        /**
         * The reads are positional, so each one fills the constructor parameter in the same order
         * as the writes above.
         */
        override fun createFromParcel(parcel: Parcel): Organization = Organization(
            parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString())

        /**
         * This returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int) = arrayOfNulls<Organization>(size)
    }
}
