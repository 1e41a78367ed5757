/*
 * Lists camera Wi-Fi access points and returns the one the user taps to the calling activity.
 * After a 500 ms delay, initViews starts a scan: the monitor is stopped, Wi-Fi is opened,
 * monitoring and an AP scan are started, and a one-second poll of the system results begins.
 * Results from either the monitor callback or the poll are posted as a message to WifiHandler,
 * which replaces the adapter's list on the main thread. Tapping a row returns that AP with
 * RESULT_OK, and onDestroy stops the monitor and cancels the coroutine scope.
 */
package iot.chinamobile.rearview.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.qihoo.dr.CameraAPMonitor
import com.qihoo.dr.pojo.CameraAP
import com.qihoo.dr.utils.DRLog
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineBaseActivity
import unnamed.CameraApListAdapter as CameraAPAdapter
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.Serializable
import java.lang.ref.WeakReference

class WifiActivity : CoroutineBaseActivity() {

    companion object {
        /**
         * Message.what code that WifiHandler treats as an AP list; messages with any other code go
         * to the default Handler handling.
         */
        private var apListWhat = 102
        private var TAG = "WifiActivity"
    }

    private val cameraAPMonitor: CameraAPMonitor by lazy {
        object : CameraAPMonitor(applicationContext) {
            override fun onAPScanResultsAvailable(list: List<CameraAP>?) {
                dismissLoadingDialog()
                stopCameraAPMonitor()
                showApList(list)
            }
        }
    }

    private val mCameraAPAdapter by lazy {
        CameraAPAdapter(this, ArrayList())
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity alive;
     * once it has been collected, messages are dropped.
     */
    class WifiHandler(mWifiActivity: WifiActivity) : Handler() {
        private val activityRef = WeakReference(mWifiActivity)

        override fun handleMessage(msg: Message?) {
            DRLog.d(TAG, "handleMessage")
            msg ?: return
            val mWifiActivity = activityRef.get() ?: return
            DRLog.d(TAG, "handleMessage WifiActivity = $mWifiActivity")
            if (msg.what == apListWhat) {
                @Suppress("UNCHECKED_CAST")
                val list = msg.obj as List<CameraAP>
                mWifiActivity.updateApList(list)
            } else {
                super.handleMessage(msg)
            }
        }
    }

    private val handler = WifiHandler(this)

    override fun getLayoutId(): Int {
        return R.layout.activity_wifi
    }

    override fun initViews() {
        super.initViews()
        val wifiList = findViewById<ListView>(R.id.wifiList)
        wifiList.cacheColorHint = 0
        wifiList.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onApSelected(position)
            }
        }
        wifiList.adapter = mCameraAPAdapter
        launch {
            delay(500)
            startScanInternal()
        }
    }

    private fun stopCameraAPMonitor() {
        if (cameraAPMonitor != null) {
            cameraAPMonitor.stopMonitor()
        }
    }

    /**
     * Has the public (View) signature that Android requires for a layout onClick handler, and
     * restarts a full scan.
     */
    fun refreshCameraAPList(view: View) {
        startScanInternal()
    }

    private fun startScanInternal() {
        DRLog.d(logTag, "refreshCameraAPListByThread")
        showLoadingDialog()
        stopCameraAPMonitor()
        cameraAPMonitor.openWifi()
        cameraAPMonitor.startMonitor(true)
        cameraAPMonitor.startAPScan()
        // The poll runs alongside the monitor callback, so whichever of them sees APs first fills
        // the list.
        scheduleRefresh()
    }

    /**
     * The adapter's current list is emptied first, so a null result leaves the view empty;
     * otherwise the received list becomes the adapter's list before the redraw.
     */
    private fun updateApList(list: List<CameraAP>?) {
        (mCameraAPAdapter.getCameraApList() as MutableList<CameraAP>?)?.clear()
        list?.let {
            mCameraAPAdapter.setCameraApList(it as MutableList<CameraAP>)
        }
        mCameraAPAdapter.notifyDataSetChanged()
    }

    private fun scheduleRefresh() {
        handler.post(Runnable { checkApListFromSys() })
    }

    // Polls the system scan results every second until at least one camera AP is found
    private fun checkApListFromSys() {
        if (cameraAPMonitor == null) {
            return
        }
        // The poll stops only here or when it finds a non-empty list; without this check, the
        // delayed posts would keep running after the activity is gone.
        if (isDestroyed) {
            return
        }
        val listCameraAP = cameraAPMonitor.availableCameraAPList
        DRLog.d(logTag, "checkAPListFromSysApi listCameraAP = ${listCameraAP!!}")
        if (listCameraAP.size > 0) {
            dismissLoadingDialog()
            showApList(listCameraAP)
        } else {
            handler.postDelayed({ checkApListFromSys() }, 1000)
        }
    }

    private fun showApList(list: List<CameraAP>?) {
        if (handler != null) {
            val msg = handler.obtainMessage()
            msg.what = apListWhat
            msg.obj = list
            handler.sendMessage(msg)
        }
    }

    private fun onApSelected(position: Int) {
        val adapter = mCameraAPAdapter
        // A null item at that position leaves the screen open and sets no result.
        val cameraAP = adapter.getItem(position) as CameraAP?
        cameraAP?.apply {
            val data = Intent()
            // The caller reads the chosen AP from the "data" extra when it receives its activity
            // result.
            data.putExtra("data", this as Serializable)
            setResult(RESULT_OK, data)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopCameraAPMonitor()
        // Cancelling the scope also drops the delayed first scan if the activity closes within 500
        // ms.
        cancel()
    }

}
