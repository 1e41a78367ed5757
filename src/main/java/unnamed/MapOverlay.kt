/*
 * Draws a route on an AMap: subclasses set map, startPoint and endPoint, then add start and end
 * markers, extra markers and polylines through the protected helpers. Markers and polylines added
 * by those helpers are kept in lists so clear can take them all off the map and setVisible2 can
 * toggle the markers. zoomToFit frames start and end with a padded camera move. map must be set
 * before any add call, since each one dereferences it with !!.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import iot.chinamobile.rearview.R

open class MapOverlay(private val mContext: Context) {

    protected var map: AMap? = null

    protected var startMarker: Marker? = null
    private var pinBitmap: Bitmap? = null
    private var carBitmap: Bitmap? = null
    private var startBitmap: Bitmap? = null
    private var endBitmap: Bitmap? = null
    private var defaultPinBitmap: Bitmap? = null

    protected var endMarker: Marker? = null

    protected var startPoint: LatLng? = null
    protected var endPoint: LatLng? = null

    private var markers: MutableList<Marker> = mutableListOf()
    private var polylines: MutableList<Polyline> = mutableListOf()


    /**
     * Readable by subclasses but changed only through setVisible2.
     */
    protected var isVisible = true
        private set

    /**
     * 清空路线
     */
    open fun clear() {
        // The start and end markers are removed from the map, but their fields keep the old
        // references until addStartAndEndMarkers runs again.
        startMarker?.remove()
        endMarker?.remove()
        markers.forEach {
            it.remove()
        }
        markers.clear()
        polylines.forEach {
            it.remove()
        }
        polylines.clear()
        recycleBitmaps()
    }

    /**
     * Recycles each bitmap that is set and nulls its field, so a second call does nothing.
     */
    private fun recycleBitmaps() {
        pinBitmap?.recycle()
        pinBitmap = null
        carBitmap?.recycle()
        carBitmap = null
        startBitmap?.recycle()
        startBitmap = null
        endBitmap?.recycle()
        endBitmap = null
        defaultPinBitmap?.recycle()
        defaultPinBitmap = null
    }

    protected fun getRouteColor() = Color.parseColor("#537edc")

    protected fun getStartIcon(): BitmapDescriptor =
        BitmapDescriptorFactory.fromResource(R.mipmap.pin)

    protected fun getCarIcon(): BitmapDescriptor =
        BitmapDescriptorFactory.fromResource(R.mipmap.icn_car)
    protected fun getEndIcon(): BitmapDescriptor =
        BitmapDescriptorFactory.fromResource(R.mipmap.pin)

    protected fun addStartAndEndMarkers() {
        // The end marker uses the car icon while the start uses the pin; both read startPoint and
        // endPoint as they stand at call time.
        startMarker = map!!.addMarker(
            MarkerOptions()
                .position(startPoint)
                .icon(getStartIcon())
                .title("起点")
        )
        endMarker = map!!.addMarker(
            MarkerOptions()
                .position(endPoint)
                .icon(getCarIcon())
                .title("终点")
        )
    }

    fun zoomToFit() {
        if (startPoint == null) {
            return
        }
        if(map == null){
            return
        }

        // An exception while building bounds, such as endPoint being null, is caught and printed,
        // and the camera stays put; 50 is the padding in pixels around the bounds.
        try {
            val bounds: LatLngBounds = buildBounds()
            map!!.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50))
        }catch (e:Throwable){
            (e as java.lang.Throwable).printStackTrace()
        }
    }

    protected open fun buildBounds(): LatLngBounds {
        return LatLngBounds.builder()
            .include(LatLng(startPoint!!.latitude, startPoint!!.longitude))
            .include(LatLng(endPoint!!.latitude, endPoint!!.longitude))
            .build()
    }

    /**
     * Subclasses may override this; nothing in this class reads it.
     */
    protected open fun getZoomLevel(): Float {
        return 18f
    }

    fun setVisible2(visible: Boolean) {
        try {
            isVisible = visible
            // Only markers added through addMarker change; the start and end markers and the
            // polylines keep their visibility.
            if (markers != null && markers.size > 0) {
                for (marker in markers) marker.isVisible = visible
            }
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
    }

    protected fun addMarker(options: MarkerOptions?) {
        if (options == null) {
            return
        }
        // Only a non-null result is kept, so clear can remove it later; addPolyline follows the
        // same rule.
        val marker: Marker? = map!!.addMarker(options)
        if (marker != null) {
            markers.add(marker)
        }
    }

    protected fun addPolyline(options: PolylineOptions?) {
        if (options == null) {
            return
        }
        val polyline: Polyline? = map!!.addPolyline(options)
        if (polyline != null) {
            polylines.add(polyline)
        }
    }

}
