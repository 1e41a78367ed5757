/*
 * Periodically fetches the current user's terminals and today's track statistics for the connected
 * terminal while a client is bound, and hands each result to a registered callback. Binding or
 * rebinding starts a Handler-driven task chain. Each run launches one coroutine and then
 * reschedules itself. Unbinding removes the pending task and cancels the coroutine scope. Both
 * fetches send no request while ActiveFlags.isActive is false or HomeActivity is not resumed.
 */
package iot.chinamobile.rearview.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import iot.chinamobile.rearview.model.bean.BindTerminalResullt
import iot.chinamobile.rearview.model.bean.TrackStatics
import iot.chinamobile.rearview.ui.activity.HomeActivity
import java.util.Date
import java.util.TreeMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import retrofit2.await
import unnamed.ActiveFlags
import unnamed.CloudApiFactory
import unnamed.DateUtils
import unnamed.Logger
import unnamed.RearApi
import unnamed.RequestSigner
import unnamed.TerminalManager
import unnamed.UserHelper
import unnamed.tryNetWork as tryNetwork

class HomeFreshService : Service(), CoroutineScope {
    override fun onBind(intent: Intent): IBinder? {
        Logger.i("HomeFreshService", "....onBind")
        startRefresh()
        return binder
    }

    override fun onRebind(intent: Intent?) {
        startRefresh()
        Logger.i("HomeFreshService", "....onRebind")
        super.onRebind(intent)
    }


    override fun onUnbind(intent: Intent?): Boolean {
        Logger.i("HomeFreshService", "....onUnbind")
        stopRefresh()
        cancel()
        return super.onUnbind(intent)
    }

    private val binder by lazy { FreshBinder() }
    private val apiWithToken: RearApi by lazy { CloudApiFactory().createCloudApiWithToken() }
    private val handler: Handler by lazy { Handler() }

    /**
     * Set through setBindListener, and receives the terminal-list result whenever a fetch returns
     * a non-null body.
     */
    private var bindListener: ((BindTerminalResullt) -> Unit)? = null

    /**
     * Returns without a request when there is no current user or the user has no UUID. The empty
     * query map is still passed through RequestSigner.sign.
     */
    internal suspend fun refreshDeviceTerminals() = tryNetwork({
        if (!ActiveFlags.isActive || !HomeActivity.isResumed) return@tryNetwork
        val user = UserHelper.getCurrentUser() ?: return@tryNetwork
        val userUUID = user.userUUID ?: return@tryNetwork
        val queryParams = TreeMap<String, Any>()
        val result = apiWithToken.getUserTerminals(userUUID, RequestSigner.sign(queryParams)).await()
        result?.let { this.bindListener?.invoke(it) }
    }, { })

    private var trackListener: ((TrackStatics) -> Unit)? = null

    internal suspend fun refreshTodayMileCount() = tryNetwork({
        if (!ActiveFlags.isActive || !HomeActivity.isResumed) return@tryNetwork
        val connectedTerminal = TerminalManager.connectedTerminal
        val terminalUUID = connectedTerminal?.terminalUUID ?: return@tryNetwork
        // The end of the window is converted to millis here, while startOfDay() is passed as
        // returned.
        val queryParams = mapOf(
            "startTime" to DateUtils.startOfDay(),
            "stopTime" to DateUtils.toMillis(DateUtils.endOfDay(Date())),
            "statisticsType" to "DAY"
        )
        // The TreeMap orders the keys, so RequestSigner.sign receives startTime, statisticsType
        // and stopTime in that order rather than in insertion order.
        val sortedQueryParams = TreeMap<String, Any>()
        sortedQueryParams.putAll(queryParams)
        val statics = apiWithToken.getTrackStatistics(terminalUUID, RequestSigner.sign(sortedQueryParams))
            .await()
        statics?.let { this.trackListener?.invoke(it) }
    }, { })

    private val scope = MainScope()

    /**
     * Holds the task of the current chain; RefreshTask reposts whatever this field points to when
     * it runs.
     */
    private var refreshTask: Runnable? = null

    private fun createRefreshTask(): Runnable = RefreshTask()


    /**
     * stopRefresh runs first so that a rebind does not leave two chains posting themselves. The
     * delay of 0 runs the first refresh on the handler's next pass.
     */
    private fun startRefresh() {
        stopRefresh()
        refreshTask = createRefreshTask()
        handler.postDelayed(refreshTask, 0)
    }

    private fun stopRefresh() {
        handler.removeCallbacks(refreshTask)
        refreshTask = null
    }

    /**
     * Delegating to MainScope means each launch from RefreshTask uses MainScope's context, and
     * cancel() in onUnbind cancels that same scope.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Returned from onBind so that a bound client can call getService() and then setBindListener.
     */
    inner class FreshBinder : Binder() {
        fun getService(): HomeFreshService = this@HomeFreshService
    }

    fun setBindListener(listener: (BindTerminalResullt) -> Unit) {
        this.bindListener = listener
    }

    // Refreshes the data for the registered listeners and reschedules itself every 5 seconds
    inner class RefreshTask : Runnable {
        override fun run() {
            // Both fetches run one after the other in a single coroutine, and each runs only when
            // its callback has been set.
            launch {
                if (bindListener != null) refreshDeviceTerminals()
                if (trackListener != null) refreshTodayMileCount()
            }
            handler.postDelayed(refreshTask, 5000)
        }
    }
}
