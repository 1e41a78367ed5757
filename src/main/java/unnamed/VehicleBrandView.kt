/*
 * Receives a pair of a VehicleBrand list and a string list.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.VehicleBrand

interface VehicleBrandView : LoadingView3 {
    fun onVehicleBrands(brands : Pair<List<VehicleBrand>, ArrayList<String>>)
}
