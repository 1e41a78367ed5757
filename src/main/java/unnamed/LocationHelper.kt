/*
 * Keeps one shared helper that stores the user's saved places in an ObjectBox box and remembers
 * the latest AMap fix. Every query filters by the mobile number from UserHelper, so each user sees
 * only their own rows. Home and work each hold a single row that is overwritten on save, while
 * NOMAL rows form a search history that clearSearchHistory deletes.
 */
package unnamed

import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import io.objectbox.Box
import iot.chinamobile.rearview.model.bean.Location
import iot.chinamobile.rearview.model.bean.Location_
import java.sql.SQLException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 *Description 地点相关操作
 *
 *
 **/
class LocationHelper {
    companion object {
        val DEFAULT_LOCATION = LatLng(39.908692, 116.397477)

        /**
         * Returns the same instance on every call; the holder object builds it on first access.
         */
        fun getInstance() = SingletonHolder.helper
    }

    private object SingletonHolder {
        val helper = LocationHelper()
    }


    /**
     * Resolved on first use, so ObjectBoxManager's store must be ready before any query here runs.
     */
    private val locationBox: Box<Location> by lazy { ObjectBoxManager.locationStore }

    /**
     * Changed only through updateCurrentLocation and stays null until the first fix arrives.
     */
    var currentLocation: AMapLocation? = null
        private set

    fun updateCurrentLocation(aMapLocation: AMapLocation) {
        currentLocation = aMapLocation
    }

    /**
     * Returns the current user's first WORK row, or null if none is saved; getHomeLocation does
     * the same for HOME.
     */
    fun getWorkLocation(): Location? =
        locationBox.query()
            .equal(Location_.userMobile, UserHelper.getMobile())
            .equal(Location_.type, Location.WORK.toLong())
            .build()
            .findFirst()

    fun getHomeLocation() =
        locationBox.query()
            .equal(Location_.userMobile, UserHelper.getMobile())
            .equal(Location_.type, Location.HOME.toLong())
            .build()
            .findFirst()


    /**
     * 新增或覆盖保存的地址
     */
    suspend fun insertOrReplaceLocation(
        location: Location, onSuccess: (item: Location) -> Unit, onError: (msg: String) -> Unit
    ) {
        // supervisorScope suspends the caller until the launched job ends.
        supervisorScope {
            launch {
                val locations = locationBox.query().equal(Location_.userMobile, UserHelper.getMobile()).build().find()
                // Copying a stored row's id makes put replace that row, e.g. saving a new home
                // over stored id 7 keeps id 7 instead of adding a second home; NOMAL keeps its own
                // id.
                when (location.type) {
                    Location.HOME -> {
                        val lc = locations.firstOrNull { it.type == Location.HOME }
                        if (lc != null) location.id = lc.id
                    }
                    Location.WORK -> {
                        val lc = locations.firstOrNull { it.type == Location.WORK }
                        if (lc != null) location.id = lc.id
                    }
                    Location.NOMAL -> {

                    }
                }
                // If put fails, onSuccess is skipped and onError receives the failure's text
                // along with the location's text.
                try {
                    locationBox.put(location)
                    onSuccess(location)
                } catch (e: Exception) {
                    onError("$location: $e")
                }
            }
        }
    }


    suspend fun getAllSearchHistory(onSuccess: (items: ArrayList<Location>) -> Unit, onError: (msg: String) -> Unit) {
        supervisorScope {
            // The query runs in an async child that is awaited at once, so onSuccess gets every
            // row of the current user, all types included.
            val locations: List<Location> = async {
                locationBox.query()
                    .equal(Location_.userMobile, UserHelper.getMobile())
                    .build()
                    .find()
            }.await()
            onSuccess(locations as ArrayList<Location>)
        }
    }

    suspend fun clearSearchHistory(onDone1: () -> Unit, onError: (msg: String) -> Unit) {
        supervisorScope {
            launch {
                // Removes only NOMAL rows, one by one, then signals completion; home and work rows
                // remain.
                getAllSearchHistory({
                    for (item in it)
                        if (item.type == Location.NOMAL) locationBox.remove(item)
                    onDone1.invoke()
                }, onError = { msg ->
                    throw IllegalStateException(SQLException(msg).toString())
                })
            }
        }
    }

}
