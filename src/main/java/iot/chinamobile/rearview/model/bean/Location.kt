package iot.chinamobile.rearview.model.bean

import android.os.Parcelable
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import kotlinx.android.parcel.Parcelize

/**
 * A saved place of the signed-in user: a search-history entry (NOMAL) or the home / work address.
 * The primary constructor lists the stored properties in the order of Location_ and
 * MyObjectBox.getModel, which is the order ObjectBox reads them back in.
 */
@Parcelize
@Entity
data class Location(
    @Id
    var id: Long = 0,
    var address: String? = null,
    var detail: String? = null,
    var longitude: Double = 0.0,
    var latitude: Double = 0.0,
    var time: Long = 0,
    var type: Int = NOMAL,
    var city: String? = null,
    var cityCode: String? = null,
    var userMobile: String? = null
) : Parcelable, Comparable<Location> {

    /**
     * A bare point; longitude comes first.
     */
    constructor(longitude: Double, latitude: Double) : this(0, null, null, longitude, latitude)

    /**
     * From a search tip: the name is the title, the address is shown below it when no detail is
     * given. adscode is the area code, CreateId the mobile of the user who saves it.
     */
    constructor(
        name: String?, address: String?, longitude: Double, latitude: Double, detail: String?,
        time: Long, type: Int, adscode: String?, CreateId: String?
    ) : this(0, name, if (detail.isNullOrEmpty()) address else detail, longitude, latitude, time, type, null, adscode, CreateId)

    /**
     * From a search tip, as the key-location search builds it; mobile and isWeb are not stored.
     */
    constructor(
        locationName: String?, locationAddress: String?, locationLongtitude: Double, locationLat: Double,
        locationTime: Long, locationType: Int, mobile: String?, cityCode: String?, userMobile: String?, isWeb: Int
    ) : this(0, locationName, locationAddress, locationLongtitude, locationLat, locationTime, locationType, null, cityCode, userMobile)

    /**
     * Newest first.
     */
    override fun compareTo(other: Location): Int = other.time.compareTo(time)

    companion object {
        /** Type values; KeyLocationActivity.start takes the home (0) or work (1) slot. */
        const val HOME = 0
        const val WORK = 1
        const val NOMAL = 2
    }
}
