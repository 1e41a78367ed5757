/*
 * Feeds a list of camera access points to a list view, building or reusing one ItemRowCameraAPList
 * row per entry. Each row shows the SSID, the encryption flag, a signal icon picked from RSSI
 * bands and a state label, with the state enabled only while connected. The list is swapped
 * through setCameraApList, and the view redraws only after notifyDataSetChanged, which that setter
 * does not call.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.qihoo.dr.WIFI_AP_STATE
import com.qihoo.dr.pojo.CameraAP
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.widget.ItemRowCameraAPList

class CameraApListAdapter(mActivityMain: Activity, cameraAPList: List<CameraAP>) : BaseAdapter() {

    private var selectedIndex = -1

    private var cameraApList: List<CameraAP>

    private val activity: Activity

    init {
        activity = mActivityMain
        cameraApList = cameraAPList
    }

    fun setCameraApList(list: List<CameraAP>) {
        cameraApList = list
    }

    fun getCameraApList(): List<CameraAP> {
        return cameraApList
    }

    override fun getCount(): Int {
        return cameraApList.size
    }

    override fun getItem(position: Int): Any? {
        return if (position >= 0 && position < cameraApList.size) cameraApList[position] else null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, v: View?, parent: ViewGroup): View? {
        var view = v
        // An out-of-range position returns the recycled view unchanged, which may be null.
        if (position < 0 || position >= cameraApList.size) {
            return view
        }
        val rowView: ItemRowCameraAPList

        if (view == null) {
            rowView = ItemRowCameraAPList(activity)
        } else {
            rowView = view as ItemRowCameraAPList
        }
        val cameraAP = cameraApList[position]
        if (cameraAP != null) {
            rowView.setSSID(cameraAP.ssid)
            rowView.setEncrypted(cameraAP.encrypted)
            // Bands are checked from the weakest up. An rssi of -80 is not below -84 but is below
            // -74, so it gets signal_02, and anything at -74 or stronger gets signal_03.
            if (cameraAP.rssi < -94) {
                rowView.setRssiIamge(R.drawable.camera_list_ap_signal_00)
            } else if (cameraAP.rssi < -84) {
                rowView.setRssiIamge(R.drawable.camera_list_ap_signal_01)
            } else if (cameraAP.rssi < -74) {
                rowView.setRssiIamge(R.drawable.camera_list_ap_signal_02)
            } else if (cameraAP.rssi < -64) {
                rowView.setRssiIamge(R.drawable.camera_list_ap_signal_03)
            } else {
                rowView.setRssiIamge(R.drawable.camera_list_ap_signal_03)
            }
            val state = cameraAP.state
            // A recycled row may have shown another state, so loading is cleared on every bind.
            rowView.setLoading(false)
            rowView.setState(activity.getString(state.toStringID()))
            when (state) {
                WIFI_AP_STATE.CONNECTED -> rowView.setStateEnable(true)

                else -> rowView.setStateEnable(false)
            }
        }
        view = rowView
        return view
    }
}
