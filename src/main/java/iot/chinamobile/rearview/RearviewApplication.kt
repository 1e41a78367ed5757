/*
 * Sets up the whole process once: crash reporting, logging, preferences, screen metrics, storage
 * and the camera connector. onCreate runs the initializer, then the hook step, then the SDK setup,
 * and finally registers the object as a process-lifecycle observer so that moving to the
 * foreground or background starts or stops camera status refreshing. Logout, exit and some
 * configuration changes end by finishing every tracked activity through the shared tracker.
 */
package iot.chinamobile.rearview

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import android.text.TextUtils

import cn.jpush.android.api.JPushInterface

import com.qihoo.dr.connector.camera511.DrSdk
import com.tencent.bugly.Bugly
import com.tencent.bugly.crashreport.CrashReport

import iot.chinamobile.rearview.ui.activity.LoginActivity

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

import kotlin.system.exitProcess

import unnamed.ActivityTracker
import unnamed.ApplicationHolder
import unnamed.AppInitializer
import unnamed.ObjectBoxManager
import unnamed.Hr05Connector
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import unnamed.Logger
import android.arch.lifecycle.OnLifecycleEvent
import unnamed.PreferenceStore
import android.arch.lifecycle.ProcessLifecycleOwner
import unnamed.ScreenUtils
import unnamed.AppUtils
import unnamed.UserHelper

class RearviewApplication : MultiDexApplication(), LifecycleObserver {

    /**
     * 上次的orientation，用来判断是否横竖屏转换
     */
    private var lastOrientation: Int = 1

    /**
     * Because the observer is registered last, onStart and onStop can only run after all the SDK
     * setup above has finished.
     */
    override fun onCreate() {
        super.onCreate()
        AppInitializer.init(this)
        initHooks()
        initSdks()
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    private fun initSdks() {
        MultiDex.install(this)
        // This must be set before instance or context is read, because the lateinit property
        // throws until it is assigned.
        app = this
        initBugly()
        Logger.init(this)
        PreferenceStore.setAppContext(this)
        ScreenUtils.init(this)

        ObjectBoxManager.initialize(this)
        ApplicationHolder.init(this, false)
        Hr05Connector.init(this)
    }

    /**
     * 退出应用
     */
    fun exitApp() {
        ActivityTracker.getInstance().finishAllActivities()
        exitProcess(0)
    }

    /**
     * 注销,返回登录页
     */
    fun logout() {
        stopServices()
        // NEW_TASK is needed because this start comes from the application context, not from an
        // activity.
        startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * 停止服务
     */
    fun stopServices() {
        UserHelper.clearCredentials()
        if (!JPushInterface.isPushStopped(this)) {
            JPushInterface.stopPush(this)
        }
        ActivityTracker.getInstance().finishAllActivities()
    }

    /**
     * 初始化BUGLY
     */
    private fun initBugly() {
        val context = applicationContext
        // 获取当前包名
        val packageName = context.packageName
        // 获取当前进程名
        val processName = getProcessName(android.os.Process.myPid())
        // 设置是否为上报进程
        val strategy = CrashReport.UserStrategy(context)
        // Crash reports are uploaded only by the process whose name equals the package name (the
        // default main process) or whose name could not be read; a process such as package:remote
        // does not upload.
        strategy.setUploadProcess(processName == null || processName == packageName)
        Bugly.init(getApplicationContext(), "<BUGLY_APP_ID>", false, strategy)
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                // Each argument in cmdline ends with a NUL, which sorts below space, so for
                // example "com.app\0" trims to "com.app".
                processName = processName.trim { it <= ' ' }
            }
            // Returns null when the file is empty; any read failure is printed and also yields
            // null, and the reader is closed in finally either way.
            return processName
        } catch (throwable: Throwable) {
            (throwable as java.lang.Throwable).printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }

        }
        Configuration().fontScale
        return null
    }

    /**
     * 监听横竖屏切换
     */
    @TargetApi(Build.VERSION_CODES.M)
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.log("ConfigChange", newConfig.isScreenRound.toString())
        }
        // A new orientation is only recorded; a configuration change that keeps the same
        // orientation exits the app if AppUtils reports another app on top.
        if (newConfig.orientation != lastOrientation) {
            lastOrientation = newConfig.orientation
        } else {
            if (AppUtils.isOtherAppOnTop(this)) {
                exitApp()
            }
        }
    }

    /**
     * 进入到前台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        Logger.log("application HR05_", "Lifecycle.Event.ON_START")
        // Camera status is refreshed only while the process is in the foreground and DrSdk reports
        // a connection.
        if (DrSdk.isConnect()) {
            DrSdk.startRefreshCameraStatus()
        }
    }

    /**
     * 退到后台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        Logger.log("application HR05_", "Lifecycle.Event.ON_STOP")
        if (DrSdk.isConnect()) {
            DrSdk.stopRefreshCameraStatus()
        }
    }

    private fun initHooks() {}

    companion object {
        private lateinit var app: RearviewApplication

        @JvmStatic
        val instance: RearviewApplication
            get() {
                synchronized(this) {
                    return app
                }
            }

        val context: Context
            get() {
                return instance.applicationContext
            }
    }
}
