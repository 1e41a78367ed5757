/*
 * Base for screens that show an AMap MapView supplied by the subclass through provideMapView. It
 * forwards the activity lifecycle calls to that view and applies fixed UI settings at creation.
 * aMap, mapView and mUiSettings are lazy, so provideMapView must return a usable view by the time
 * onCreate runs.
 */
package iot.chinamobile.rearview.ui.activity

import android.os.Bundle
import com.amap.api.maps.MapView

abstract class MapActivity : RearviewBaseActivity() {
    abstract fun provideMapView(): MapView

    /**
     * aMap and mapView each call provideMapView, so it must return the same view every time.
     */
    val aMap by lazy {
        provideMapView().map
    }

    protected val mapView by lazy {
        provideMapView()
    }
    /**
     * UI
     */
    protected val mUiSettings by lazy {
        aMap.uiSettings
    }


    /**
     * Hides the scale and zoom controls, moves the logo, and turns off rotate and tilt gestures.
     */
    private fun configureUiSettings() {
        mUiSettings?.let {
            it.isScaleControlsEnabled = false
            it.setLogoPosition(1)
            it.setLogoBottomMargin(-200)
            it.isZoomControlsEnabled = false
            //禁止地图旋转
            it.isRotateGesturesEnabled = false
            //禁止地图俯仰角
            it.isTiltGesturesEnabled = false
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called after super.onCreate with the saved bundle, and before the UI settings are
        // applied.
        mapView.onCreate(savedInstanceState)
        configureUiSettings()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the map's state into the same bundle that onCreate later passes back to mapView.
        mapView.onSaveInstanceState(outState)
    }


    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

}
