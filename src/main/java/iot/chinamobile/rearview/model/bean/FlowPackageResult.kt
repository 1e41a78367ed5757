/*
 * Wraps a nullable list of FlowPackage items and a totalCount so they can pass through a Parcel.
 * writeToParcel writes a presence flag, then the list size and each item through
 * FlowPackage.writeToParcel, and then totalCount. createFromParcel reads them back in that same
 * order, so a null list comes back as null and not as an empty list.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

data class FlowPackageResult(
        val flowPackages: List<FlowPackage>?,
        val totalCount: Int) : BaseResult(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For example, two packages give the sequence 1, 2, package, package, totalCount, while a
        // null list gives 0, totalCount.
        if (flowPackages != null) {
            dest.writeInt(1)

            dest.writeInt(flowPackages.size)
            flowPackages.forEach { it.writeToParcel(dest, 0) }
        } else {
            dest.writeInt(0)
        }

        dest.writeInt(totalCount)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<FlowPackageResult> = object : Parcelable.Creator<FlowPackageResult> {
            override fun createFromParcel(source: Parcel): FlowPackageResult {
                return FlowPackageResult(
                        if (source.readInt() != 0) {
                            val flowPackagesSize = source.readInt()
                            val flowPackages = ArrayList<FlowPackage>(flowPackagesSize)
                            // The loop counts down from the stored size, so a size of 0 yields an
                            // empty list, which stays distinct from the null case.
                            var i = flowPackagesSize
                            while (i != 0) {
                                flowPackages.add(FlowPackage.CREATOR.createFromParcel(source))
                                --i
                            }
                            flowPackages
                        } else {
                            null
                        },
                        source.readInt()
                )
            }

            override fun newArray(size: Int): Array<FlowPackageResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
