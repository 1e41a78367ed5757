/*
 * Loads the brand models for a given uuid and hands them to the view on success.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.GetVehicleModelsResponse
import java.util.TreeMap

/**
 * 获取车辆型号。
 */
class VehicleModelPresenter : CoroutinePresenter<VehicleModelsView>() {

    /**
     * 请求车辆型号列表。
     */
    fun loadVehicleModels(uuid: String) {
        // The parameters are RequestSigner.sign applied to an empty TreeMap.
        startSimpleJob(getApiWithToken().getBrandModels(uuid, RequestSigner.sign(TreeMap()))) {
            view.showVehicleModels(it)
        }

    }

}
