/*
 * View that displays a vehicle models response, with loading and errors.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.GetVehicleModelsResponse

interface VehicleModelsView: LoadingView3 {
    fun showVehicleModels(result: GetVehicleModelsResponse)
}
