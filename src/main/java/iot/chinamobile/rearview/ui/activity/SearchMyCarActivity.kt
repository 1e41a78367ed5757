/*
 * Shows a vehicle terminal's latest position on an AMap map next to the phone's own location, with
 * an address, a distance and an optional screenshot in a sliding bottom panel. Once location
 * permission is granted, the first phone fix calls presenter.fetchRealTime. A successful result
 * draws the car marker, starts a reverse-geocode and, on the first load, frames both points; later
 * fetches are handed to downTimeHelper from onFinish. Car coordinates arrive as GPS, are kept raw
 * in latLng, and are converted to the map's coordinate system wherever they are drawn or framed.
 * The routeShown and followCar flags decide how the camera reacts to each refresh, and any camera
 * change or zoom button clears them; the scrollInAllowed/scrollOutAllowed pair makes the panel
 * alternate between sliding in and sliding out.
 */
package iot.chinamobile.rearview.ui.activity

import android.Manifest
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.Location
import iot.chinamobile.rearview.model.bean.TerminalRealTimeResult

import kotlinx.android.synthetic.main.activity_search_my_car.*

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

import unnamed.ResultCallback
import unnamed.TerminalLocatePresenter
import unnamed.convertGPStoGD
import unnamed.convertToLocation
import unnamed.toLocation
import unnamed.DialogManager
import unnamed.CountDownTimer2
import unnamed.LocationHelper
import unnamed.AnimationStartEndListener
import unnamed.DistanceFormatter
import unnamed.ScreenUtils
import unnamed.ImageLoader
import unnamed.Logger
import com.amap.api.maps.overlay.RouteOverlay
import unnamed.hideLoading
import unnamed.showView
import unnamed.goneView
import unnamed.setCameraChangeCallbacks
import unnamed.showError

/**
 * Receives terminal fetch results through ResultCallback, phone fixes from the map, and geocode
 * and route results from AMap search; bus, forward-geocode, ride and walk results are ignored by
 * the empty overrides below.
 */
@RuntimePermissions
class SearchMyCarActivity : RearviewBaseActivity(), ResultCallback<TerminalRealTimeResult>, AMap.OnMyLocationChangeListener,
        GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener {
    override fun onBusRouteSearched(result: BusRouteResult?, rCode: Int) {
    }

    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
    }

    override fun onRideRouteSearched(result: RideRouteResult?, rCode: Int) {
    }

    override fun onWalkRouteSearched(result: WalkRouteResult?, rCode: Int) {
    }

    private val aMap by lazy { myCar_map.map }
    private val presenter: TerminalLocatePresenter by lazy { TerminalLocatePresenter(this, this) }
    private val downTimeHelper: CountDownTimer2 by lazy { CountDownTimer2() }
    /**
     * Shows the loading view only for the first request, so later timed refreshes update the
     * screen without it.
     */
    override fun onRequestStart() {
        if (initialLoad) {
            mLoading.showView()
        }
    }

    /**
     * The refresh cycle is set up here only while initialLoad is still true, the same flag
     * onSuccess and onError2 clear; its callback calls fetchRealTime again, so refresh results
     * come back through the same onRequestStart/onSuccess/onFinish path. An exception from
     * starting the cycle is only logged.
     */
    override fun onFinish() {
        if (initialLoad) {
            mLoading.hideLoading()

            try {
                downTimeHelper.startCycle(5) { presenter.fetchRealTime(deviceUUID) }
            } catch (e: Exception) {
                Logger.e(logTag, e.message.toString())
            }
        }
    }

    /**
     * Panel height depends on whether a screenshot exists: 180dp without one, 360dp with one,
     * converted to pixels. Both slide animations use this value as the hidden offset, so it must
     * be set before slideScrollOut runs below.
     */
    private fun loadScreenShot(result: TerminalRealTimeResult) {
        if (result.terminalImageBean?.url == null) {
            panelHeight = ScreenUtils.dpToPx(this@SearchMyCarActivity, 180f)
            screenShotIv.goneView()
        } else {
            panelHeight = ScreenUtils.dpToPx(this@SearchMyCarActivity, 360f)
            screenShotIv.showView()
            ImageLoader.loadUrlWithPlaceholder(this@SearchMyCarActivity, result.terminalImageBean?.url, R.mipmap.blank_img, screenShotIv)
        }

        // On the first result the panel is slid out of view.
        if (initialLoad) {
            slideScrollOut()
        }
    }

    override fun onSuccess(result: TerminalRealTimeResult?) {
        result?.run {
            //显示实时截图，终端不支持截屏，服务器返回图片地址为空，客户端隐藏实时截图
            loadScreenShot(this)
            //服务器返回的车辆所在位置为GPS坐标，需要转换成国测局坐标
            val latLng = LatLng(latitude, longitude)
            // The unconverted GPS point is stored here; zoomToFitCarAndUser and moveToCar convert
            // it again each time they use it.
            this@SearchMyCarActivity.latLng = latLng
            val location = latLng.convertToLocation()
            val gdLocation = location.convertGPStoGD(this@SearchMyCarActivity)
            //根据经纬度获取地址
            val query = RegeocodeQuery(gdLocation, 15f, GeocodeSearch.AMAP)
            // geocodeSearch is created only in initLocation; the answer arrives in
            // onRegeocodeSearched.
            geocodeSearch?.getFromLocationAsyn(query)
            //绘制车辆所在地点Marker
            val bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icn_car)
            // Each refresh removes the previous marker before adding the new one, so at most one
            // car marker is on the map.
            carMarker?.run {
                remove()
                carMarker = null
            }

            carMarker  = aMap.addMarker(MarkerOptions().position(latLng.convertGPStoGD(this@SearchMyCarActivity)).icon(bitmap))
            // The first load always frames phone and car; afterwards the camera moves only if the
            // user last chose to follow both (locationIv) or to view the car (iv_location_car).
            when {
                initialLoad -> zoomToFitCarAndUser()
                else -> {
                    if (followCar) zoomToFitCarAndUser()
                    if (routeShown) moveToCar()
                }
            }
        }
        // This is cleared even when result is null, so a null first result also ends the initial
        // phase.
        initialLoad = false // 加载过一次后必为false
    }

    /**
     * Errors after the first load change nothing, so a failing refresh leaves the last position on
     * screen. On the first load the camera falls back to LocationHelper.DEFAULT_LOCATION, the
     * error is shown and the panel is slid out.
     */
    override fun onError2(error: ErrorResult?) {
        when {
            initialLoad -> {
                aMap?.moveCamera(CameraUpdateFactory.changeLatLng(LocationHelper.DEFAULT_LOCATION))
                error?.showError(this)
                initialLoad = false
                slideScrollOut()
            }
        }

    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        // Only rCode 1000 is handled as a result; any other code shows the no-result toast and
        // leaves the panel text unchanged.
        if (rCode == 1000) {
            result?.run {
                // A missing formatted address keeps the previously known address, and if none was
                // ever found a fixed no-location text is shown instead.
                address = regeocodeAddress?.formatAddress ?: address
                if (address.isNullOrEmpty()) {
                    address = "无位置信息"
                }
                plateTv.text = address
                // This distance is a straight line from the phone's last location to the queried
                // point, which is the converted car position built in onSuccess; with no phone
                // location yet, tv_km keeps its old text.
                location?.run {
                    val start = LatLng(latitude, longitude)
                    val distance = AMapUtils.calculateLineDistance(start, LatLng(regeocodeQuery.point.latitude, regeocodeQuery.point.longitude))
                    tv_km.text = DistanceFormatter.formatDistance(distance)
                }
            }
        } else {
            Toast.makeText(this@SearchMyCarActivity, getString(R.string.no_result), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDriveRouteSearched(result: DriveRouteResult?, rCode: Int) {
        // Everything on the map is cleared first, whatever rCode is, so the route is drawn on an
        // empty map.
        aMap?.clear()
        if (rCode == 1000) {
            if (result != null && result.paths != null) {
                if (result.paths.size > 0) {
                    driveRouteResult = result
                    // Only the first path is drawn.
                    val drivePath: DrivePath? = driveRouteResult?.paths?.get(0)
                    val routeOverlay = RouteOverlay(this, aMap, drivePath,
                            driveRouteResult!!.startPos, driveRouteResult!!.targetPos, null)
                    routeOverlay.setNodeIconVisible(false)
                    routeOverlay.setColorfulLine(true)
                    routeOverlay.removeFromMap()
                    routeOverlay.addToMap()
                    routeOverlay.zoomToSpan()
                    drivePath?.let {
                        // The path distance in metres is truncated to an Int, e.g. 1234.7 becomes
                        // 1234, and replaces the straight-line distance in tv_km.
                        tv_km.text = DistanceFormatter.formatRouteDistance(it.distance.toInt())
                    }
                    //缩放地图使其同时显示起点和终点
                    val boundsBuilder = LatLngBounds.Builder()
                    driveRouteResult?.let {
                        boundsBuilder.include(LatLng(it.startPos.latitude, it.startPos.longitude))
                        boundsBuilder.include(LatLng(it.targetPos.latitude, it.targetPos.longitude))
                    }
                    val bounds = boundsBuilder.build()
                    // Frames just the route's start and target positions with 15 px of padding.
                    aMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 15))
                } else {
                    Toast.makeText(this, getString(R.string.no_result), Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, getString(R.string.no_result), Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onMyLocationChange(location: android.location.Location?) {
        synchronized(NavigationActivity::class.java) {
            // Each fix is wrapped as an AMapLocation and stored in the shared LocationHelper,
            // where moveToLastLocation can read it later. It is also kept locally for the distance
            // and the camera framing.
            val aMapLocation = AMapLocation(location)
            LocationHelper.getInstance().updateCurrentLocation(aMapLocation)
            this.location = aMapLocation.toLocation()
            //首次定位成功后请求车辆实时位置
            if (firstLocation) {
                presenter.fetchRealTime(deviceUUID)
                firstLocation = false
            }
        }
    }

    /**
     * 底部布局滑入
     */
    private fun slideScrollIn() {
        // At the start both flags are cleared, so neither direction can run during the 400 ms
        // animation; at the end only scrollOutAllowed is restored. From true/true, slideScrollOut,
        // then slideScrollIn, then slideScrollOut can each run, but a second slideScrollIn in a
        // row returns here.
        if (!scrollInAllowed) {
            return
        }
        // Moves the panel from panelHeight pixels below its resting place back to 0.
        val animator = ObjectAnimator.ofFloat(bottom_scroll, "translationY", panelHeight.toFloat(), 0f)
        animator.duration = 400L
        animator.addListener(AnimationStartEndListener({
            scrollOutAllowed = false
            scrollInAllowed = false
        }, {
            scrollOutAllowed = true
        }))
        animator.start()
    }

    /**
     * 底部布局滑出
     */
    private fun slideScrollOut(duration: Long = 400L) {
        // Mirrors slideScrollIn: after this animation ends only scrollInAllowed is true, so
        // repeated outside touches do nothing until the panel slides in again.
        if (!scrollOutAllowed) {
            return
        }
        val animator = ObjectAnimator.ofFloat(bottom_scroll, "translationY", 0f, panelHeight.toFloat())
        animator.duration = duration
        animator.addListener(AnimationStartEndListener({
            scrollOutAllowed = false
            scrollInAllowed = false
        }, {
            scrollInAllowed = true
        }))
        animator.start()
    }

    private var geocodeSearch: GeocodeSearch? = null
    private var driveRouteResult: DriveRouteResult? = null

    private val deviceUUID by lazy { intent.getStringExtra("uuid") }
    private var uiSettings: UiSettings? = null
    private var location: Location? = null        //手机当前位置
    private var latLng: LatLng? = null   //车辆当前位置
    private var address: String? = null      //车辆地址位置
    private var myLocationStyle: MyLocationStyle? = null
    private var routeShown: Boolean = false //刷新时是否移动到车辆位置
    private var followCar: Boolean = false //刷新时是否缩放至同时显示车辆与当前位置
    /**
     * Pixel offset used by both slide animations and set in loadScreenShot; it stays 0 until the
     * first result, so a slide before then does not move the panel.
     */
    private var panelHeight: Int = 0
    private var carMarker: Marker? = null
    private var firstLocation = true
    /**
     * True until the first onSuccess or onError2; it gates the loading view, the refresh setup and
     * the first-load camera framing.
     */
    private var initialLoad = true
    private var destroyed = true
    private var scrollOutAllowed = true //是否可以执行滑出动画
    private var scrollInAllowed = true //是否可以执行滑入动画
    /**
     * 获取当前地图中心点, 在缩放时使用
     */
    private val mapTargetProvider: () -> LatLng = { aMap.cameraPosition.target }
    /**
     * 获取当前地图缩放级别，在缩放时使用
     */
    private val zoomProvider: (isAdd: Boolean) -> Float = { isAdd ->
        aMap.cameraPosition.zoom.let { if (isAdd) it + 1 else it - 1 }
    }

    override fun getLayoutId(): Int =
        R.layout.activity_search_my_car

    /**
     * Forwards the results to the PermissionsDispatcher-generated overload, which then calls
     * initLocation, showDeniedDialog or showNeverAskAgainDialog.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun initViews() {
        super.initViews()
        mTitle.setOnLeftClickListener { finish() }
        // Navigation needs a car position; before the first successful fetch, a toast asks for an
        // endpoint instead.
        btn_navigation.setOnClickListener {
            latLng?.let {
                presenter.navigateTo(it, address)
            } ?: Toast.makeText(this, getString(R.string.please_set_endpoint), Toast.LENGTH_SHORT).show()
        }
        // Does nothing until a car position is known. moveToCar sets routeShown, and followCar is
        // cleared so refreshes recentre on the car instead of framing both points.
        iv_location_car.setOnClickListener {
            if (latLng != null) {
                moveToCar()
                slideScrollIn()
                routeShown = true
                followCar = false
            }
        }

        //点击中间透明区域关闭底部滑动布局
        root_buttom.setOnTouchListener { _, _ ->
            slideScrollOut()
            // Returning false lets the touch continue to the views beneath this transparent area,
            // while root_uiSetting below consumes its touches.
            false
        }
        root_uiSetting.setOnTouchListener { _, _ ->
            slideScrollOut()
            true
        }

        locationIv.setOnClickListener {
            followCar = true
            routeShown = false
            zoomToFitCarAndUser()
            slideScrollOut()
        }
        scaleAddIv.setOnClickListener {
            routeShown = false
            followCar = false
            // zoomProvider adds or subtracts one level around the current centre, e.g. 15.5
            // becomes 16.5 or 14.5; both zoom buttons stop refreshes from moving the camera.
            moveToLatLngZoom(mapTargetProvider(), zoomProvider(true))
        }
        scaleReduceIv.setOnClickListener {
            routeShown = false
            followCar = false
            moveToLatLngZoom(mapTargetProvider(), zoomProvider(false))
        }
    }

    private fun moveToLatLngZoom(latLng: LatLng, zoom: Float) {
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
    }

    private fun initGeocodeSearch() {
        geocodeSearch = GeocodeSearch(this)
        geocodeSearch?.setOnGeocodeSearchListener(this)
    }

    private fun initUiSettings() {
        //初始化地图控制器对象
        aMap.run {
            this@SearchMyCarActivity.uiSettings = this.uiSettings
            this@SearchMyCarActivity.uiSettings?.run {
                setScaleControlsEnabled(true)
                setLogoPosition(1) //高德Logo位置
                setLogoBottomMargin(-200)
                isRotateGesturesEnabled = false
                isZoomControlsEnabled = false
                isTiltGesturesEnabled = false
            }
        }
    }

    private fun initMapListeners() {
        aMap.run {
            setOnMyLocationChangeListener(this@SearchMyCarActivity)
            // Tapping the car marker opens the panel; returning false leaves the click to the
            // map's default marker handling.
            setOnMarkerClickListener {
                if (it == carMarker)
                    slideScrollIn()
                false
            }
            // The lambda passed here clears both follow modes on a camera change, so refreshes
            // stop moving the camera once the user pans.
            setCameraChangeCallbacks({
                routeShown = false
                followCar = false
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        myCar_map.onCreate(savedInstanceState)
        // Starts at zoom 15.5, the same level moveToCar uses as its minimum.
        aMap.animateCamera(CameraUpdateFactory.zoomTo(15.5f))
        initMapListeners()
        initUiSettings()
        // Generated by PermissionsDispatcher: it runs initLocation once both location permissions
        // are granted, and otherwise the rationale or denial handlers below.
        initLocationWithPermissionCheck()
    }

    override fun onPause() {
        super.onPause()
        myCar_map.onPause()
    }

    /**
     * Cancelling the timer stops further fetches from reaching a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
        myCar_map.onDestroy()
        downTimeHelper.cancel()
    }

    override fun onResume() {
        super.onResume()
        myCar_map.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        myCar_map.onSaveInstanceState(outState)
    }

    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    fun initLocation() {
        Logger.i("thisPermission", "NeedsPermission")
        initGeocodeSearch()
        // Order matters: geocodeSearch must exist before the first car result, which follows the
        // first fix that initLocationStyle enables.
        moveToLastLocation()
        initLocationStyle()
    }

    private fun moveToLastLocation() {
        // Uses the last fix cached in LocationHelper, if any, so the camera and the distance have
        // a phone position before this screen gets its own first fix.
        LocationHelper.getInstance().currentLocation?.apply {
            this@SearchMyCarActivity.location = this.toLocation()
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(latitude, longitude)))
        }
    }

    /**
     * 缩放地图使其适应所有绘制的点
     */
    private fun zoomToFitCarAndUser() {
        // Includes whichever of phone and car are known; with only one of them the bounds shrink
        // to that single point.
        val latLngBuilder = LatLngBounds.Builder()

        location?.apply {
            latLngBuilder.include(LatLng(latitude, longitude))
        }
        latLng?.apply {
            latLngBuilder.include(this.convertGPStoGD(this@SearchMyCarActivity))
        }

        // The 160 px padding keeps both markers away from the map edges.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), 160))
    }

    private fun moveToCar() {
        latLng?.let {
            aMap?.run {
                // Keeps a closer zoom the user chose and only recentres; at 15.5 or farther out it
                // zooms in to 15.5, e.g. zoom 17 stays 17 while zoom 12 becomes 15.5.
                if (cameraPosition.zoom > 15.5f)
                    aMap?.animateCamera(CameraUpdateFactory.changeLatLng(it.convertGPStoGD(this@SearchMyCarActivity)))
                else aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(it.convertGPStoGD(this@SearchMyCarActivity), 15.5f))
            }

            slideScrollIn()
            routeShown = true
        }
    }

    /**
     * 初始化定位蓝点样式类
     */
    private fun initLocationStyle() {
        myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
        myLocationStyle?.run {
            // Position updates every 2000 ms, and each one reaches onMyLocationChange.
            interval(2000)
            myLocationType(5) //定位蓝点展示模式
            myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_dirction))//设置定位蓝点的Icon图标
            showMyLocation(true)//设置定位蓝点是否显示
            // A fully transparent stroke and fill hide the accuracy circle.
            strokeColor(Color.argb(0, 0, 0, 0))//设置定位蓝点精度圆圈的边框颜色的方法
            radiusFillColor(Color.argb(0, 0, 0, 0))//设置定位蓝点精度圆圈的填充颜色的方法
        }
        aMap?.run {
            setMyLocationStyle(this@SearchMyCarActivity.myLocationStyle)//设置定位蓝点的Style
            // Enabling my-location starts the fixes that drive the first car fetch.
            isMyLocationEnabled = true
        }
    }

    @OnShowRationale(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    fun handlePermissionRequest(request: PermissionRequest) {
        Logger.i("thisPermission", "OnShowRationale")
        // Goes straight on to the system request without showing an explanation.
        request.proceed()
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    fun showDeniedDialog() {
        Logger.i("thisPermission", "alertAfterDenied")
        // Confirming asks again through the generated check; cancelling closes the screen, which
        // cannot work without location.
        DialogManager(this).showCustomConfirmDialog(content = String.format(getString(R.string.no_permission_), "定位"), doYes = {
            initLocationWithPermissionCheck()
        }, onCancel = {
            finish()
        })
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    fun showNeverAskAgainDialog() {
        Logger.i("thisPermission", "OnNeverAskAgain")
        // Once the system will no longer prompt, confirming opens this app's settings page instead
        // of asking again.
        DialogManager(this).showCustomConfirmDialog(content = String.format(getString(R.string.no_permission_), "定位"), doYes = {
            //跳转到应用设置页面手动开启权限
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
        }, onCancel = {
            finish()
        })
    }

    companion object {
        /**
         * The sn argument travels under the uuid extra that deviceUUID reads.
         */
        fun launch(activity: Activity, sn: String) {
            val intent = Intent(activity, SearchMyCarActivity::class.java)

            intent.apply {
                putExtra("uuid", sn)
            }
            activity.startActivity(intent)
        }

    }

}

/**
 * A route's length in whole metres, shown the same way as a straight-line distance.
 */
private fun DistanceFormatter.formatRouteDistance(meters: Int): String = formatDistance(meters.toFloat())
