/*
 * Loads every vehicle brand inside the presenter's job scope, waits two seconds in a launched
 * coroutine, then hands the view the brands sorted by BrandSorter along with their index letters;
 * a null brand list sends the view nothing.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.VehicleBrand
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BrandListPresenter : CoroutinePresenter<VehicleBrandView>() {

    val brandSorter: (List<VehicleBrand>) -> Pair<List<VehicleBrand>, ArrayList<String>> = BrandSorter

    fun loadBrands() {
      doJobByPresenter {
          view.showLoading()
           Logger.log("asyn no", "1")
          BrandMapHolder.instance.getAllBrands { _, brands ->
              brands?.let {
                 launch {
                    delay(2000)
                     Logger.log("asyn no", "2")
                     view.onVehicleBrands(brandSorter.invoke(brands))
                 }
              }
          }
          Logger.log("asyn no", "3")
          view.hideLoading()

      }

    }
}
