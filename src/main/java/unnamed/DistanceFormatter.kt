package unnamed

import unnamed.keep2 as formatTwoDecimals

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

object DistanceFormatter {
    private val GRAY_HEX = "#808080"
    private val BLACK_HEX = "#000000"

    fun toLatLng(latLonPoint: LatLonPoint): LatLng = LatLng(latLonPoint.latitude, latLonPoint.longitude)

    /**
     * Above 500 m the value is shown in km; below 100 m a distance that rounds to zero is shown as 10 米.
     */
    fun formatDistance(distance: Float): String = when {
        distance > 10000 -> "${(distance / 1000).formatTwoDecimals(false)}km"
        distance > 500 -> "${(distance / 1000).formatTwoDecimals(false)}km"
        distance > 100 -> "${(distance / 50).toInt().run { this * 50f }.formatTwoDecimals(false)}米"
        else -> "${(distance / 10).toInt().run { this * 10f }.run { if (this == 0f) 10f else this }.formatTwoDecimals(false)}米"
    }


}
