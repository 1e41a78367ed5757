/*
 * Shows a full-screen barcode scanner built on the zxing CaptureManager. The manager is created in
 * onCreate and then gets each lifecycle, permission and state-saving callback. Each onResume
 * reapplies CameraParamsConfigurator to the scanner view. Tapping the viewfinder's input view
 * opens TerminalInputIMEIActivity with request code 101. A RESULT_OK from that screen is passed on
 * to this activity's caller, and this screen closes. A light sensor listener is registered in
 * onCreate and unregistered in onDestroy, and the title bar is pushed down by the status bar
 * height.
 */
package iot.chinamobile.rearview.ui.activity

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.RelativeLayout

import com.journeyapps.barcodescanner.DecoratedBarcodeView

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.ui.activity.terminal.TerminalInputIMEIActivity
import iot.chinamobile.rearview.widget.CustomViewfinderView

import com.journeyapps.barcodescanner.CaptureManager
import unnamed.StatusBarHelper

class ScanActivity : AppCompatActivity() {
    /**
     * Created in onCreate; every later callback dereferences it with !!, so they rely on onCreate
     * having run.
     */
    private var scanHelper: CaptureManager? = null

    private var barcodeView: DecoratedBarcodeView? = null

    /**
     * Kept so onDestroy can unregister the same instance that registerLightSensor added.
     */
    private var lightSensorListener: LightSensorListener? = null

    private fun getStatusBarHeight(): Int {
        // 获得状态栏高度
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when no such dimen exists; in that case -1 is returned instead
        // of a height.
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initBarcodeView calls setContentView, so this must run before any findViewById below and
        // before the CaptureManager is built.
        barcodeView = initBarcodeView()

        setTheme(R.style.MainTheme_rearview)
        StatusBarHelper.setTransparent(this, true)
        StatusBarHelper.setTranslucent(this)

        scanHelper = CaptureManager(this, barcodeView!!)
        // Settings come from the launching intent and saved state, and decoding starts only after
        // they are read.
        scanHelper!!.initializeFromIntent(intent, savedInstanceState)
        scanHelper!!.decode()

        // Request code 101 is the one matched in onActivityResult.
        findViewById<CustomViewfinderView>(R.id.zxing_viewfinder_view).setInputView { startActivityForResult(Intent(this, TerminalInputIMEIActivity::class.java), 101) }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // 注册光传感器
        registerLightSensor()
        // title 跟随顶部系统状态栏移动
        findViewById<RelativeLayout>(R.id.rl_title).layoutParams.apply {
            (this as RelativeLayout.LayoutParams).setMargins(0, getStatusBarHeight(), 0, 0)
            findViewById<RelativeLayout>(R.id.rl_title).layoutParams = this
        }
    }

    private fun registerLightSensor() {
        val sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)
        val listener = LightSensorListener()
        lightSensorListener = listener
        sensorManager.registerListener(
            listener,
            lightSensor,
            SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    /**
     * Sets the scan layout as content view.
     *
     * @return the DecoratedBarcodeView
     */
    protected fun initBarcodeView(): DecoratedBarcodeView {
        setContentView(R.layout.activity_scan)
        return this.findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the IMEI input screen closes the scanner; any other result
        // leaves this screen open.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                // The caller receives result code 101 rather than RESULT_OK, with the IMEI
                // screen's data forwarded as is.
                setResult(101, data)
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        scanHelper!!.onResume()
        // Runs on every resume, after the capture manager has resumed.
        findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner).changeCameraParameters(CameraParamsConfigurator)
    }

    override fun onPause() {
        super.onPause()
        scanHelper!!.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        scanHelper!!.onDestroy()
        // Unregisters the same instance that was registered, then clears the field.
        lightSensorListener?.let {
            (getSystemService(Context.SENSOR_SERVICE) as SensorManager).unregisterListener(it)
        }
        lightSensorListener = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        scanHelper!!.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        scanHelper!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The scanner view gets the first chance to consume the key; default handling runs only if it
     * returns false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent) = barcodeView!!.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)

    // 光传感器的监听类

    class LightSensorListener : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            // For TYPE_LIGHT, values[0] is the ambient light level in lux.
            val lux = event.values[0]
            compareWithThreshold(lux, 10f)
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

        // Returns 1 above the threshold, 0 at it and -1 below; with threshold 10, a reading of 25
        // gives 1 and 3 gives -1. The else branch is reached only for NaN, which gives 0.
        private fun compareWithThreshold(lux: Float, lightThreshold: Float): Int {
            return when {
                lux > lightThreshold -> {
                    1
                }
                lux == lightThreshold -> {
                    0
                }
                lux < lightThreshold -> {
                    -1
                }
                else -> {
                    0
                }
            }
        }
    }

}
