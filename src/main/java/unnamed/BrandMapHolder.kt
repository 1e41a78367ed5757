/*
 * Keeps vehicle brands in an ObjectBox box, reached through one shared instance, and refreshes
 * them from a cloud API. getAllBrands first hands any stored brands to the callback on the main
 * thread, then fetches the server list, passes it on when the stored list was empty or differs in
 * size, and stores it in place of the old rows. getBrandImageUrl reads the same box by brand name.
 */
package unnamed

import io.objectbox.Box
import iot.chinamobile.rearview.model.bean.VehicleBrand
import iot.chinamobile.rearview.model.bean.VehicleBrand_
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

/**
 * 车辆品牌
 */

@Suppress("unused")
class BrandMapHolder {

    private val brandBox: Box<VehicleBrand> by lazy { ObjectBoxManager.brandStore }

    class Holder {
        companion object {
            /**
             * Created when Holder is first used, so the instance getter builds it once and lazily.
             */
            val INSTANCE = BrandMapHolder()
        }
    }

    companion object {
        val instance: BrandMapHolder
            get() = Holder.INSTANCE
    }

    private fun replaceBrands(list: List<VehicleBrand>) {
        // Clearing before putting leaves the box holding exactly the server list.
        brandBox.removeAll()
        brandBox.put(list)
    }

    fun getBrandImageUrl(name: String?): String? {
        name ?: return null
        // Only the first row whose brandNameCN matches is used, and a missing match gives null.
        return brandBox.query().equal(VehicleBrand_.brandNameCN, name).build().findFirst()?.imageUrl
    }


    /**
     * 从服务器获取车辆品牌信息
     */
    private suspend fun getBrandsFromServer(): List<VehicleBrand> {
        return CloudApiFactory().createCloudApiWithToken().getBrands().awaitResponse().run {
            vehicleBrands.apply {
                Logger.d("Brands", "getBrandsFromServer   ${Thread.currentThread().name} $size")
            }
        }
    }


    suspend fun getAllBrands(callback: (CoroutineScope, List<VehicleBrand>) -> Unit) {
        // getAllBrands returns only after the IO job and its main-thread launches finish.
        supervisorScope {

            //从ObjectBox中获取车辆品牌信息
            launch(Dispatchers.IO) {

                Logger.d("Brands", "1 ${Thread.currentThread().name}")

                val list = brandBox.getAll()

                Logger.d("Brands", "2 ${Thread.currentThread().name}    ${list.size}")

                if (list.isNotEmpty()) {
                    launch(Dispatchers.Main) {
                        Logger.d("Brands", "3 ${Thread.currentThread().name}    ${list.size}")
                        callback.invoke(this, list)
                    }
                }

                try {
                    val brands = withContext(Dispatchers.Default) {
                        getBrandsFromServer()
                    }

                    Logger.d("Brands", "4 ${Thread.currentThread().name}    ${list.size}")

                    // A stored list of 30 against 30 from the server skips this callback even if
                    // names differ, while 31 from the server triggers it.
                    if (list.isEmpty() || list.size != brands.size) {
                        launch(Dispatchers.Main) {
                            Logger.d("Brands", "5 ${Thread.currentThread().name}    ${brands.size}")
                            callback.invoke(this, brands)
                        }
                    }

                    Logger.d("Brands", "6 ${Thread.currentThread().name}    ${brands.size}")
                    // Runs even when the callback above was skipped.
                    replaceBrands(brands)
                } catch (e: Exception) {
                    // Runs on the IO coroutine, not Main, and may pass a stored list already
                    // delivered, or an empty one.
                    callback.invoke(this, list)
                    Logger.d("Brands", "exception ${Thread.currentThread().name}    ${e.message}")
                }
            }
        }
    }
}
