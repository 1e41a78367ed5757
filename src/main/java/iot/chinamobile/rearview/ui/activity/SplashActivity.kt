/*
 * Runs the launch screen: it stops at once unless it is the task root, sets up the WeChat API
 * holder, then starts a permission check. Once permissions allow, it requests one high-accuracy
 * AMap location fix, clears cached downloads on an IO thread and asks OtaUpdateManager for an
 * update. The ProgressView callbacks that the update check reports back through set
 * OtaUpdateManager.forceUpdateFlag and schedule navigation. The denial and never-ask-again paths
 * skip the location and update work and go straight to the delayed navigation, which after two
 * seconds opens login or home depending on the stored token.
 */
package iot.chinamobile.rearview.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineBaseActivity
import iot.chinamobile.rearview.model.bean.OtaUpdateBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import permissions.dispatcher.PermissionRequest
import unnamed.AppConfig
import unnamed.AppUtils
import unnamed.DeviceUtils
import unnamed.DialogManager
import unnamed.DownloadManager
import unnamed.FileUtil
import unnamed.Logger
import unnamed.OtaUpdateManager
import unnamed.ProgressView
import unnamed.UserHelper
import unnamed.LocationHelper
import unnamed.WeChatApiHolder
import unnamed.bindClick
import unnamed.onRequestPermissionsResult
import unnamed.requestNecessaryPermissionsWithCheck

class SplashActivity : CoroutineBaseActivity(), ProgressView, AMapLocationListener {

    override fun onPause() {
        super.onPause()
        // Stopping here means a fix still pending when the user leaves is not delivered.
        mLocationClient?.stopLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null check covers the paths where initLocation never ran, such as a denied
        // permission.
        mLocationClient?.onDestroy()
    }

    override fun hideLoading() {
        // hideLoading and showLoading differ only in the flag value they store; each call
        // schedules its own two-second navigation.
        OtaUpdateManager.forceUpdateFlag = true
        delayShowMain()
    }

    override fun showLoading() {
        OtaUpdateManager.forceUpdateFlag = false
        delayShowMain()
    }

    /**
     * 出错了
     */
    override fun showError(e: Throwable) {
        // An update-check error is handled like showLoading: the flag becomes false and navigation
        // still goes ahead.
        showLoading()
    }

    override fun showWarning(path: String) {
        // A warning closes the splash without navigating anywhere.
        finish()
    }

    override fun showSuccess(url: String) {
    }

    override fun showMessage(url: String) {
    }

    /**
     * 获取位置信息
     */
    override fun onLocationChanged(location: AMapLocation?) {
        // Only results with errorCode 0 are used; a null or failed result is ignored.
        if (null != location && location.errorCode == 0) {
            // Locks on NavigationActivity's class object, so this update is serialized with any
            // other code holding that same lock.
            synchronized(NavigationActivity::class.java) {
                val stringBuilder = StringBuffer()
                stringBuilder.append(location.province + location.city + location.province + location.district + location.street + location.streetNum)
                Logger.log(logTag, stringBuilder.toString())
                // The fix is stored in the LocationHelper singleton so later screens can read it.
                LocationHelper.getInstance().updateCurrentLocation(location)
            }
        }
    }

    companion object {}

    override fun getLayoutId(): Int = R.layout.activity_splash

    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null

    /**
     * Read only in onResume: when true, the permission check runs once more and the flag is
     * cleared.
     */
    private var pendingInit = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        super.initViews()
        // If this activity is not the task root, it closes instead of running the startup flow
        // again.
        if (!isTaskRoot) {
            finish()
            return
        }
        WeChatApiHolder.getInstance().init(this)
        requestNecessaryPermissionsWithCheck()
    }

    override fun onResume() {
        super.onResume()
        if (pendingInit) {
            requestNecessaryPermissionsWithCheck()
            pendingInit = false
        }
    }

    /**
     * 初始化定位功能
     */
    private fun initLocation() {
        mLocationClient = AMapLocationClient(this)
        mLocationOption = AMapLocationClientOption()
        mLocationOption?.apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            // With once-location set, the client delivers a single result and then stops.
            isOnceLocation = true
        }
        mLocationClient?.apply {
            setLocationListener(this@SplashActivity)
            setLocationOption(mLocationOption)
            startLocation()
        }
    }

    fun necessaryPermission() {
        // Location is started before the cache cleanup and the update check.
        initLocation()

        //删除下载的缓存
        GlobalScope.launch(Dispatchers.IO) {
            val downloadManager = DownloadManager.getInstance()
            // Each recorded download is removed from the manager and its file is deleted;
            // GlobalScope keeps this work independent of the activity's lifetime.
            downloadManager.queryDownAll().forEach {
                downloadManager.delete(it)
                FileUtil.deleteFile(it.savePath)
            }
        }
        //只有线上环境才回去请求app更新功能
        if (listOf("check", "uat", "product").contains("product")) {
            upDateAndCheckUpByOTA()
        } else {
            showLoading()
        }
    }

    private fun upDateAndCheckUpByOTA() {
        async {
            // Sends the module uuid, the device id and the version name prefixed with "v" (1.2.0
            // becomes "v1.2.0"), waits 100 ms, then starts the listener check that answers through
            // this activity's ProgressView methods.
            OtaUpdateManager.getManager().checkUpdate(
                    this@SplashActivity, OtaUpdateBean(
                    AppConfig.getModuleUuid(),
                    DeviceUtils.getDeviceId(),
                    "v" + AppUtils.getVersionName(this@SplashActivity)
            )
            )
            delay(100)
            OtaUpdateManager.getManager().checkUpdateWithListener(this@SplashActivity, this@SplashActivity)
        }.onAwait
    }

    fun onPermissionDenied() {
        Logger.log("permission", "OnPermissionDenied")
        // Denial still leads to navigation after the delay, just without location or the update
        // check.
        delayShowMain()
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    fun showPermissionRationale(request: PermissionRequest) {
        // The dialog's next button dismisses it and calls proceed, so the system permission
        // request goes on.
        DialogManager(this).showCustomLayoutDialog(R.layout.dialog_permission_need) { view, dialog ->
            view.findViewById<TextView>(R.id.nextBtn).bindClick {
                dialog.dismiss()
                request.proceed()
            }
        }
        Logger.log("permission", "OnShowRationale")
    }

    fun onNeverAskAgain() {
        Logger.log("permission", "OnNeverAskAgain")
        delayShowMain()
    }

    /**
     * 当前页面所在的 Activity
     */
    private fun getActivity(): Activity? {
        val host: Any = this
        // The this-activity branch matches here; the Fragment branch and the exception only apply
        // to other host types.
        return when (host) {
            is AppCompatActivity -> host
            is Fragment -> host.activity
            else -> throw IllegalArgumentException("不支持该类型 " + javaClass.simpleName)
        }
    }

    /**
     * 跳的方式
     */
    private fun navigateToNext() {
        val mContext = this
        // Without a token, login opens and the splash is finished; with one, Home opens and the
        // splash is finished as well.
        if (UserHelper.getToken().isNullOrEmpty()) {
            mContext.getActivity()?.let {
                it.startActivity(Intent(it, LoginActivity::class.java))
                it.finish()
            }
        } else {
            mContext.getActivity()?.let {
                it.startActivity(Intent(it, HomeActivity::class.java))
                it.finish()
            }
        }
    }

    /**
     * 延迟显示主页
     */
    private fun delayShowMain() {
        // Navigation always waits two seconds, so the splash stays visible at least that long
        // after any trigger.
        launch {
            delay(2000)
            navigateToNext()
        }
    }
}
