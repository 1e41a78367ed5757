/*
 * Sends a non-null list of VehicleModelBean through a Parcel as a size followed by each element,
 * written by VehicleModelBean.writeToParcel. createFromParcel reads the size and rebuilds that
 * many elements through VehicleModelBean.CREATOR. The list cannot be null, so there is no presence
 * flag as in FlowPackageResult.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

data class GetVehicleModelsResponse(
        val vehicleModelBeans: List<VehicleModelBean>
) : BaseResult(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(vehicleModelBeans.size)
        vehicleModelBeans.forEach {
            it.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GetVehicleModelsResponse> {
            override fun createFromParcel(source: Parcel): GetVehicleModelsResponse {
                // For example, a stored size of 3 runs the loop three times, and a size of 0
                // returns an empty list.
                var vehicleModelSize = source.readInt()
                val vehicleModelBeans = ArrayList<VehicleModelBean>(vehicleModelSize)
                while (vehicleModelSize != 0) {
                    vehicleModelBeans.add(VehicleModelBean.CREATOR.createFromParcel(source))
                    --vehicleModelSize
                }
                return GetVehicleModelsResponse(vehicleModelBeans)
            }

            override fun newArray(size: Int): Array<GetVehicleModelsResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
