/*
 * Fetches a terminal's real-time status and starts driving navigation to a position in a map app
 * the user picks. navigateTo stores the destination name, then shows the chooser dialog with two
 * navigator lambdas. Whichever lambda runs reads the stored name and checks that its app is
 * installed. It then starts that app with an intent, or shows a toast if the app is missing.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.amap.api.maps.model.LatLng
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.TerminalRealTimeResult
import java.net.URISyntaxException
import java.util.TreeMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TerminalLocatePresenter(val context: Context, val view: ResultCallback<TerminalRealTimeResult>)
    : BaseRepository() {
    /**
     * Created on first use; within this class only navigateTo uses it.
     */
    val dialogHelper by lazy { DialogManager(context) }

    private val baiduNavigator: (LatLng) -> Unit = { openBaidu(it, destinationName) }

    // 高德地图使用转换后的坐标
    private val amapNavigator: (LatLng) -> Unit = { openAmap(it.convertGPStoGD(context), destinationName) }

    fun fetchRealTime(uuid: String) {
        view.onRequestStart()
        // The request signs an empty parameter map, and the raw Retrofit response, error or not,
        // is passed unchanged to doResponse.
        getApiWithToken().getRealTimeStatus(uuid, RequestSigner.sign(TreeMap())).enqueue(object : Callback<TerminalRealTimeResult> {
            override fun onFailure(call: Call<TerminalRealTimeResult>, t: Throwable) {
                view.doFailure(t)
            }

            override fun onResponse(call: Call<TerminalRealTimeResult>, response: Response<TerminalRealTimeResult>) {
                view.doResponse(response)
            }
        })
    }

    /**
     * The navigators read this when they run, not when they are created, so the latest navigateTo
     * decides the name. A null name falls back to the 车辆位置 label.
     */
    private var destinationName: String? = null

    fun navigateTo(ll: LatLng, e: String?) {
        destinationName = e
        dialogHelper.showMapChooser(ll, amapNavigator, baiduNavigator)
    }

    /**
     * 判断应用是否安装
     * @param packageName 包名
     */
    fun isAppInstalled(packageName: String): Boolean {
        // Matches the exact package name, such as com.autonavi.minimap, against the name of every
        // installed package.
        val packageInfos = context.packageManager.getInstalledPackages(0)
        var packageNames = ArrayList<String>()

        packageInfos
                ?.mapTo(packageNames) { it.packageName }

        return packageNames.contains(packageName)
    }

    /**
     * 打开高德地图
     */
    private fun openAmap(lng: LatLng, name: String?) {
        if (isAppInstalled("com.autonavi.minimap")) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("amapuri://route/plan/?"
                    + "sourceApplication=" + context.resources.getString(R.string.app_name)
                    + "&dlat=" + lng.latitude
                    + "&dlon=" + lng.longitude
                    + "&dname=" + (name ?: "车辆位置")
                    + "&dev=0&t=0"))
            intent.`package` = "com.autonavi.minimap"
            context.startActivity(intent)
        } else {
            Toast.makeText(context, "您尚未安装高德地图", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 打开百度地图
     */
    private fun openBaidu(lng: LatLng, name: String?) {
        if (isAppInstalled("com.baidu.BaiduMap")) {
            // Baidu gets the unconverted coordinates declared as wgs84. A malformed intent URI is
            // only logged, so no app opens.
            try {
                val intent = Intent.getIntent("intent://map/direction?"
                        + "destination=latlng:" + lng.latitude + "," + lng.longitude + "|name:" + (name ?: "车辆位置")
                        + "&mode=driving&"
                        + "coord_type=wgs84"
                        + "&src=" + context.resources.getString(R.string.app_name) + "#Intent;"
                        + "scheme=bdapp;package=com.baidu.BaiduMap;end")
                context.startActivity(intent)
            } catch (e: URISyntaxException) {
                Log.e("intent", e.message)
            }

        } else {
            Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_LONG).show()
        }
    }

    companion object
}
