/*
 * Extension helpers that link AMap location, map and search types with the app's Location and
 * TrackAndEvents beans, and that move coordinates between GPS and AMap (GCJ-02). The GPS-to-AMap
 * direction goes through the SDK's CoordinateConverter. The reverse direction, toGPSPoint, is
 * computed locally by subtracting an offset that offsetCoordinate builds from transformLat and
 * transformLng.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.graphics.BitmapFactory

import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint

import iot.chinamobile.rearview.model.bean.Location
import iot.chinamobile.rearview.model.bean.TrackAndEvents

/**
 * offsetCoordinate uses this radius, together with ECCENTRICITY_SQ, to turn the transform outputs
 * into degree offsets.
 */
private const val EARTH_RADIUS = 6378245.0

private const val PI = 3.14159265358979324

/**
 *
 * 处理经纬度工具类, 提供 WGS-84 -- GCJ-02 之间的坐标调整
 */

private const val ECCENTRICITY_SQ = 0.00669342162296594323

fun AMapLocation.formatAddress(): String {
    val aMapLocation = this
    val buffer = StringBuffer()
    buffer.append(aMapLocation.province + aMapLocation.city + aMapLocation.district + aMapLocation.street + aMapLocation.streetNum)
    Logger.log("RearviewMirror", buffer.toString())
    return buffer.toString()
}

fun AMapLocation.toLocation(): Location {
    val aMapLocation = this
    val buffer = StringBuffer()
    // Location takes longitude first and latitude second, which is the reverse of the LatLonPoint
    // order.
    val location = Location(aMapLocation.longitude, aMapLocation.latitude)
    buffer.append(aMapLocation.province + aMapLocation.city + aMapLocation.province + aMapLocation.district + aMapLocation.street + aMapLocation.streetNum)
    return location
}

fun AMap.cameraToLocation(location: Location, zoom: Float, after: (LatLonPoint) -> Unit) {
    // The map's overlays are cleared before the camera moves, so anything still needed must be
    // redrawn in after.
    this.clear()
    val point = LatLonPoint(location.latitude, location.longitude)
    this.animateCamera(CameraUpdateFactory.newLatLngZoom(DistanceFormatter.toLatLng(point), zoom))
    // after runs as soon as the animation is requested, and it receives the point without any
    // coordinate conversion.
    after(point)
}

fun TrackAndEvents.getLinePoints(context: Context): List<LatLng> {
    val list = ArrayList<LatLng>()
    //原始轨迹坐标转换成高德坐标
    tracks?.forEach {
        list.add(LatLng(it.latitude, it.longitude).convertGPStoGD(context))
    }
    return list
}

fun MarkerOptions.getStartAndStopPoint(resourece: Resources, resId: Int, latLng: LatLng): MarkerOptions {
    this.position(latLng)
    this.draggable(false)
    this.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resourece, resId)))
    return this
}

fun LatLng.convertToLocation(): LatLonPoint {
    return LatLonPoint(this.latitude, this.longitude)
}

fun LatLonPoint.convertToLatLng(): LatLng {
    return LatLng(this.latitude, this.longitude)
}

/***
 * 转换成高德点
 */
fun LatLng.convertGPStoGD(context: Context): LatLng {
    val converter = CoordinateConverter(context)
    converter.from(CoordinateConverter.CoordType.GPS)
    converter.coord(this)
    return converter.convert()
}

fun LatLonPoint.convertGPStoGD(context: Context): LatLonPoint {
     val point =this.convertToLatLng().convertGPStoGD(context)
    return LatLonPoint(point.latitude,point.longitude)
}

/**
 *获取类型为GPS的经纬度
 */

fun Location.toGPSPoint():LatLng{

    // First estimate: the input is treated as GCJ-02, and the offset computed at that same point
    // is subtracted from it.
    val mars = offsetCoordinate(latitude ,longitude)
    var wgsLat = latitude - mars.latitude
    var wgsLng = longitude - mars.longitude
    // The range 0..0 runs the body exactly once, so the offset is re-evaluated at the first
    // estimate and subtracted from the original input, giving one refinement step.
    for (i in 0..0) {
        val vMars = offsetCoordinate(wgsLat, wgsLng)
        wgsLat = latitude - vMars.latitude
        wgsLng = longitude - vMars.longitude
    }
    return LatLng(wgsLat,wgsLng)
}

/**
 * gps转为gcj02(火星坐标）的偏移量
 *
 */

private fun offsetCoordinate(lat: Double, lng: Double): LatLonPoint {
    // Both transforms take coordinates shifted so that longitude 105 and latitude 35 become the
    // origin.
    val dLat = transformLat(lng - 105.0, lat - 35.0)
    val dLng = transformLng(lng - 105.0, lat - 35.0)
    // dLat is divided by the meridian radius a(1−e²)/(1−e²sin²φ)^1.5 and dLng by the parallel
    // radius a·cosφ/√(1−e²sin²φ), and both are turned into degrees; the returned point holds these
    // deltas, not a position.
    val radLat = lat / 180.0 * PI
    var magic = Math.sin(radLat)
    magic = 1 - ECCENTRICITY_SQ * magic * magic
    val sqrtMagic = Math.sqrt(magic)
    val wgsLat = dLat * 180.0 / (EARTH_RADIUS * (1 - ECCENTRICITY_SQ) / (magic * sqrtMagic) * PI)
    val wgsLng = dLng * 180.0 / (EARTH_RADIUS / sqrtMagic * Math.cos(radLat) * PI)
    return LatLonPoint(wgsLat, wgsLng)
}

private fun transformLat(x: Double, y: Double): Double {
    // The base polynomial is in the shifted coordinates; the lines below add sine corrections,
    // each scaled by 2/3.
    var ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
    // 平方根项
    ret += 0.2 * Math.sqrt(Math.abs(x))
    ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0
    ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0
    ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0
    return ret
}

private fun transformLng(x: Double, y: Double): Double {
    // abs keeps the square-root term defined west of the shifted origin, where x is negative.
    var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
    ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0
    ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0
    ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0
    return ret
}
