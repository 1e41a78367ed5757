/*
 * Lets the user pick a destination on an AMap map and sends it as a GPS point to the device named
 * by the "uuid" extra. A destination is chosen in three ways: a result from
 * NavigationHistoryActivity, a tap on the map (reverse-geocoded to an address), or the current
 * position. Each way ends in a confirm dialog whose action runs locationHandler, which calls
 * presenter.sendNavigation. The ResultCallback methods then show the loading view, a toast or the
 * error. selectedLocation is the shared state these paths fill and read. Location fixes arrive
 * only after the map calls activate and stop after deactivate.
 */
package iot.chinamobile.rearview.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.route.RouteSearch

import iot.chinamobile.rearview.R
import unnamed.NavigationPresenter
import unnamed.DialogManager
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.Location
import iot.chinamobile.rearview.model.bean.SendNavigationRequest

import kotlinx.android.synthetic.main.activity_navigation.*

import unnamed.ResultCallback
import unnamed.cameraToLocation
import unnamed.formatAddress
import unnamed.toGPSPoint
import unnamed.toLocation
import unnamed.LocationHelper
import unnamed.NavigationPermissionHelper
import unnamed.Logger
import permissions.dispatcher.PermissionRequest
import unnamed.FinishActivityAction2
import unnamed.FinishActivityViaHelperAction2
import unnamed.FinishActivityAction3
import unnamed.FinishActivityViaHelperAction3
import unnamed.showError
import unnamed.showLoading
import unnamed.hideLoading

class NavigationActivity: RearviewBaseActivity(), ResultCallback<Boolean>, AMapLocationListener, AMap.OnMapClickListener, LocationSource,GeocodeSearch.OnGeocodeSearchListener  {

    /**
     * Set once in onCreate from the map view; every other use goes through ?. so calls are skipped
     * while it is null.
     */
    var aMap: AMap? = null
        private set
    /**
     * Listener the map passes to activate; onLocationChanged forwards fixes to it only while it is
     * non-null, and deactivate clears it.
     */
    var mListenner: LocationSource.OnLocationChangedListener? = null
    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null

    private var marker: Marker? = null

    /**
     * Last successful fix as a Location, refreshed by onLocationChanged and locateCurrentPostion.
     */
    private var currentLocation: Location? = null

    /**
     * Destination that the confirm dialogs send. A history result, the first fix or the current
     * position replace it whole, but a map tap only rewrites its fields, so a tap changes nothing
     * while it is still null.
     */
    var selectedLocation: Location? = null
        private set

    lateinit var geocoderSearch: GeocodeSearch

    /**
     * Read from the "uuid" intent extra in onCreate (start puts it there); onCreate throws if the
     * extra is missing, because the property cannot hold null.
     */
    lateinit var uuid: String

    val dialogHelper by lazy { DialogManager(this) }

    private var uiSettings: UiSettings? = null

    val presenter by lazy { NavigationPresenter(this) }

    private val routeSearch by lazy { RouteSearch(this) }

    /**
     * Returns the current zoom plus or minus one: at zoom 15, true gives 16 and false gives 14.
     * The !! throws if the map or its camera position is null.
     */
    private val zoomProvider: (Boolean) -> Float = {
        val current = this.aMap?.cameraPosition?.zoom!!
        if (it) current+1F else current-1F
    }

    /**
     * Current camera target; the !! throws if the map is not ready.
     */
    private val mapCenter : () -> LatLng = {this.aMap?.cameraPosition?.target!!}

    /**
     * Lets only the first fix after launch replace the selection and move the marker.
     */
    private var firstLocation: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_navigation
    }

    override fun initViews() {
        super.initViews()
        mTitle.setOnBackClickListener { finish() }
        initGeocodeSearch()
        // Request code 100 is the only code onActivityResult handles.
        et_search.setOnClickListener { startActivityForResult(Intent(this, NavigationHistoryActivity::class.java), 100) }
        locationIv.setOnClickListener { locateCurrentPostion() }
        // Custom zoom buttons; initUiSettings hides the map's built-in zoom controls.
        scaleAddIv.setOnClickListener { animateCamera(mapCenter(), zoomProvider(true)) }
        scaleReduceIv.setOnClickListener { animateCamera(mapCenter(), zoomProvider(false)) }
    }

    private fun animateCamera(lng: LatLng, zoom: Float) {
        aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(lng, zoom))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MapView must get its lifecycle calls, and onCreate must come before getMap.
        navigation_map.onCreate(savedInstanceState)
        uuid = intent.getStringExtra("uuid")
        if (aMap == null) {
            aMap = navigation_map.getMap()
        }
        aMap?.apply {
            setOnMapClickListener(this@NavigationActivity)
            animateCamera(CameraUpdateFactory.zoomTo(15f))
            marker = addMarker(MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.defaultMarker(240f)))
        }

        // Starts the location permission flow; its callbacks land in handlePermissionRequest,
        // requestLocationPermission, showLocationPermissionRationale or locateAndEnable through
        // NavigationPermissionHelper.
        NavigationPermissionHelper.initLocationWithPermissionCheck(this)
        initViews()
        initUiSettings()
    }

    override fun onResume() {
        super.onResume()
        navigation_map.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Fixes stop while paused; onResume here does not restart the client.
        navigation_map.onPause()
        if (locationClient != null) {
            locationClient?.stopLocation()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        navigation_map.onDestroy()
        // Releases the client; deactivate may already have destroyed it and set it to null.
        if (locationClient != null) {
            locationClient?.onDestroy()
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        navigation_map.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK answer to request 100 is handled; a missing "location" extra returns
        // silently.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            val location = data?.getParcelableExtra<Location>("location") ?: return
            selectedLocation = location
            aMap?.also { value ->
                value.cameraToLocation(location,15f) {
                    showMarker(LatLng(it.latitude, it.longitude))
                    dialogHelper.showPlateDialog(selectedLocation?.detail!!) {
                        // The field is read when the user confirms, not when the dialog opens.
                        locationHandler(this@NavigationActivity.selectedLocation)
                    }
                }
            }
        }
    }

    override fun onRequestStart() {
        mLoading.showLoading()
    }

    override fun onFinish() {
        mLoading.hideLoading()
    }

    /**
     * The Boolean result is ignored; any success call shows the toast.
     */
    override fun onSuccess(result: Boolean?) {
        val host: Any = this
        // Picks a Context from the host's type; any host that is neither an activity nor a
        // fragment throws.
        val context: Context? = when (host) {
            is AppCompatActivity -> host
            is Fragment -> host.context
            else -> throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
        }
        if (context != null) {
            Toast.makeText(context, getString(R.string.send_success), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onError2(result: ErrorResult?) {
        result?.showError(this)
    }

    /**
     * Updates the selection's coordinates, starts an asynchronous reverse geocode within a 20 m
     * radius and places a pin right away. The address and the confirm dialog follow later in
     * onRegeocodeSearched.
     */
    override fun onMapClick(latLng: LatLng?) {
        if (latLng != null) {
            selectedLocation?.latitude = latLng.latitude
            selectedLocation?.longitude = latLng.longitude
            val query = RegeocodeQuery(LatLonPoint(latLng.latitude, latLng.longitude), 20f, GeocodeSearch.AMAP)
            geocoderSearch.getFromLocationAsyn(query)
            // Clearing removes every earlier overlay, so only the new pin remains.
            aMap?.clear()
            Logger.d(logTag, "${latLng.latitude}            ${latLng.longitude}")
            val option = MarkerOptions()
            option.icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin))
            option.position(latLng)
            aMap?.addMarker(option)
            // Moves at once, unlike showMarker, which animates.
            aMap?.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
        }
    }

    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
    }

    /**
     * Setting the client to null makes the next activate build a fresh one.
     */
    override fun deactivate() {
        mListenner = null
        if (locationClient != null) {
            locationClient?.stopLocation()
            locationClient?.onDestroy()
        }
        locationClient = null
    }

    /**
     * Builds and starts a high-accuracy client only if none exists, so a repeated activate reuses
     * the running client.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        mListenner = listener
        if (locationClient == null) {
            locationClient = AMapLocationClient(this)
            locationOption = AMapLocationClientOption()
            locationClient?.setLocationListener(this)
            locationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            locationClient?.apply {
                setLocationOption(locationOption)
                startLocation()
            }

        }
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        // With no listener attached (before activate or after deactivate), or on a failed fix,
        // every callback falls through to the failure toast. amapLocation may then be null, so its
        // fields are read null-safely.
        if (mListenner != null && amapLocation != null && amapLocation.errorCode == 0) {
            if (amapLocation != null) {
                mListenner?.onLocationChanged(amapLocation)// 显示系统小蓝点
                // The check-and-set of firstLocation runs under a class-wide lock, so only one fix
                // takes the first-fix path.
                synchronized(NavigationActivity::class.java) {
                    if (firstLocation) {
                        selectedLocation = amapLocation.toLocation()
                        firstLocation = false
                        amapLocation.formatAddress()
                        showMarker(LatLng(amapLocation.latitude, amapLocation.longitude))
                    }
                }
                // Shares the fix with LocationHelper, whose cached value locateCurrentPostion
                // reads later.
                LocationHelper.getInstance().updateCurrentLocation(amapLocation)
                currentLocation = amapLocation.toLocation()
            }
        } else {
            val host: Any = this
            val context: Context? = when (host) {
                is AppCompatActivity -> host
                is Fragment -> host.context
                else -> throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
            }
            if (context != null) {
                Toast.makeText(context, "定位失败," + amapLocation?.errorCode + ": " + amapLocation?.errorInfo, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 逆转经纬度后的地址回调
     */
    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        // Only code 1000 counts as success; any other code is shown as a toast of its number.
        if (rCode == 1000) {
            if (result?.regeocodeAddress != null && result.regeocodeAddress.formatAddress != null) {
                val resultAddress = result.regeocodeAddress.formatAddress + "附近"
                // The coordinates come back from the query point, that is, the tapped spot; the !!
                // throws if the point is missing.
                selectedLocation?.latitude = result.regeocodeQuery.point?.latitude!!
                selectedLocation?.longitude = result.regeocodeQuery.point?.longitude!!
                selectedLocation?.address = resultAddress
                // The dialog shows the formatted address with "附近" appended, and confirming sends
                // selectedLocation as it is at that moment.
                dialogHelper.showPlateDialog(resultAddress) {
                    locationHandler(this@NavigationActivity.selectedLocation)
                }
            } else {
                val host: Any = this
                val context: Context? = when (host) {
                    is AppCompatActivity -> host
                    is Fragment -> host.context
                    else -> throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
                }
                if (context != null) {
                    Toast.makeText(context, getString(R.string.no_result), Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            val host: Any = this
            val context: Context? = when (host) {
                is AppCompatActivity -> host
                is Fragment -> host.context
                else -> throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
            }
            if (context != null) {
                Toast.makeText(context, rCode.toString(), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun initGeocodeSearch() {
        // Must run before any map tap, because geocoderSearch is lateinit and onMapClick uses it.
        geocoderSearch = GeocodeSearch(this)
        geocoderSearch.setOnGeocodeSearchListener(this)
    }

    private fun initUiSettings() {
        uiSettings = aMap?.uiSettings
        uiSettings?.apply {
            // Built-in zoom buttons, rotation and tilt are turned off; the custom buttons in
            // initViews do the zooming.
            isScaleControlsEnabled = true
            logoPosition = 1
            setLogoBottomMargin(-200)
            isZoomControlsEnabled = false
            isRotateGesturesEnabled = false //禁止旋转
            isTiltGesturesEnabled = false //禁止倾斜
        }
    }

    private fun enableMyLocation() {
        val style = MyLocationStyle()
        style.apply {
            myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.pin))
            // The location style asks for an update every 2000 ms and does not draw its own dot.
            interval(2000.toLong())
            myLocationType(6)
            showMyLocation(false)
        }

        aMap?.apply {
            // Clears the overlays, then registers this activity as the location source, so the map
            // starts calling activate and deactivate.
            clear()
            setMyLocationStyle(style)
            isMyLocationEnabled = true
            setLocationSource(this@NavigationActivity)
            isMyLocationEnabled = true
            setMyLocationType(1)
        }
    }

    /**
     * Converts the location with toGPSPoint and sends its latitude and longitude for uuid; a null
     * location does nothing.
     */
    private val locationHandler: (Location?) -> Unit = { location ->
        if (location != null) {
            Logger.d(logTag, "latitude = ${location.latitude}  longitude = ${location.longitude}")
            val gpsPoint = location.toGPSPoint()
            presenter.sendNavigation(uuid, SendNavigationRequest(gpsPoint.latitude,
                    gpsPoint.longitude))
        }
    }


    private fun locateCurrentPostion() {
        // Uses LocationHelper's cached fix; with no fix yet, nothing happens.
        val amapLocation = LocationHelper.getInstance().currentLocation
        if (amapLocation != null) {
            currentLocation = amapLocation.toLocation()
            selectedLocation = currentLocation
            Logger.d(logTag, "${amapLocation.latitude}            ${amapLocation.longitude}")
            showMarker(LatLng(amapLocation.latitude, amapLocation.longitude))
            // Falls back to "获取当前位置失败" when the cached fix has no formatted address.
            val address = LocationHelper.getInstance().currentLocation?.let { it.formatAddress() }
                    ?: "获取当前位置失败"
            dialogHelper.showPlateDialog(address) {
                locationHandler(selectedLocation)
            }
        }
    }

    private fun showMarker(location: LatLng) {
        val option = MarkerOptions()
        option.icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin))
        option.position(location)
        // Clearing first keeps a single pin on the map.
        aMap?.clear()
        aMap?.addMarker(option)
        aMap?.animateCamera(CameraUpdateFactory.changeLatLng(location))
    }

    @SuppressLint("NoCorrespondingNeedsPermission")
    fun handlePermissionRequest(request: PermissionRequest) {
       // Continues the permission request without showing an explanation.
       request.proceed()
    }

    /**
     * Shows the cached position first, then hands the location source to the map.
     */
    fun locateAndEnable() {
        locateCurrentPostion()
        enableMyLocation()
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the results to NavigationPermissionHelper, which calls back into this activity.
        NavigationPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    fun requestLocationPermission(){
        val host: Any = this
        val context: Context? = when (host) {
            is AppCompatActivity -> host
            is Fragment -> host.context
            else -> throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
        }
        if (context != null) {
            // Shows a confirm dialog about the missing location permission; both buttons run the
            // finish actions built with "定位".
            DialogManager(context).showCustomConfirmDialog(content = String.format(context.getString(R.string.no_permission_), "定位"),
                    doYes = FinishActivityAction2(this, "定位"), onCancel = FinishActivityViaHelperAction2(this, "定位"))
        }
    }

    fun showLocationPermissionRationale(){
        val host: Any = this
        val context: Context? = when (host) {
            is AppCompatActivity -> host
            is Fragment -> host.context
            else -> throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
        }
        if (context != null) {
            // The same dialog as requestLocationPermission, but with the Action3 variants as its
            // handlers.
            DialogManager(context).showCustomConfirmDialog(content = String.format(context.getString(R.string.no_permission_), "定位"),
                    doYes = FinishActivityAction3(this, "定位"), onCancel = FinishActivityViaHelperAction3(this, "定位"))
        }
    }

    companion object {
        /**
         * The only launch path in this class that sets the "uuid" extra onCreate needs.
         */
        fun start(activity: Activity, uuid: String) {
            val intent = Intent(activity, NavigationActivity::class.java)
            intent.putExtra("uuid", uuid)
            activity.startActivity(intent)
        }
    }

}
