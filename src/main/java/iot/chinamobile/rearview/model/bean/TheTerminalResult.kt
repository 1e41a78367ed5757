/*
 * Wraps a list of VehicleIntelligentTerminal entries and a totalCount. writeToParcel writes a
 * length prefix, then each terminal's own parcel form, then the count. CREATOR reads the values
 * back in that same order.
 */
package iot.chinamobile.rearview.model.bean

data class TheTerminalResult(
    val terminals: List<VehicleIntelligentTerminal>,
    val totalCount: Int
) : BaseResult(), android.os.Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        // The prefix tells the reader how many nested records to consume. For example, two
        // terminals write 2, then two records, then totalCount, and an empty list writes 0.
        parcel.writeInt(terminals.size)
        terminals.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(totalCount)
    }

    companion object {
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<TheTerminalResult?> =
            object : android.os.Parcelable.Creator<TheTerminalResult?> {
                override fun createFromParcel(parcel: android.os.Parcel): TheTerminalResult? {
                    // Each nested read consumes exactly what that terminal's writeToParcel
                    // produced, so totalCount is read only after every terminal has been read.
                    val size = parcel.readInt()
                    val terminals = ArrayList<VehicleIntelligentTerminal>(size)
                    for (i in 0 until size) {
                        terminals.add(VehicleIntelligentTerminal.CREATOR.createFromParcel(parcel) as VehicleIntelligentTerminal)
                    }
                    val totalCount = parcel.readInt()
                    return TheTerminalResult(terminals, totalCount)
                }

                override fun newArray(size: Int): Array<TheTerminalResult?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
