/*
 * Turns system connectivity broadcasts into app-level connect and disconnect broadcasts plus
 * optional callbacks. onReceive classifies the NetworkInfo as Wi-Fi or other, connected or not,
 * and calls connectHandler or disconnectHandler. Both handlers check and flip the shared
 * ActiveFlags.isActive flag, so repeated events of one kind do nothing until the opposite kind
 * arrives. A Wi-Fi connect also calls ActiveFlags.lock, and a Wi-Fi disconnect calls unlock.
 */
package iot.chinamobile.rearview.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import unnamed.ActiveFlags
import unnamed.Logger

class NetWorkChangReceiver : BroadcastReceiver {
    /**
     * Delegating to this() runs the property initializers first, so these assignments replace the
     * null defaults.
     */
    constructor(doConnectJob: (Int) -> Unit, disConnectJob: (Int) -> Unit):this(){
        connectJob=doConnectJob
        disconnectJob=disConnectJob
    }
    constructor()

    override fun onReceive(context: Context, intent: Intent) {
        when(intent.action){
            ConnectivityManager.CONNECTIVITY_ACTION ->{
                val networkInfo =intent.getParcelableExtra<NetworkInfo>(ConnectivityManager.EXTRA_NETWORK_INFO)
                if (null!=networkInfo) {
                    if (NetworkInfo.State.CONNECTED==networkInfo.state) {
                        when(networkInfo.type){
                            ConnectivityManager.TYPE_WIFI->{
                                connectHandler(context, TYPE_WIFI)
                            }
                            else->{
                                connectHandler(context,TYPE_MOBILE)
                            }
                        }

                    }else{
                        when(networkInfo.type){
                            ConnectivityManager.TYPE_WIFI->{
                                disconnectHandler(context, TYPE_WIFI)
                            }
                            else->{
                                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                // A non-Wi-Fi drop counts as a disconnect only when no other
                                // network is connected; for example, mobile going down while Wi-Fi
                                // stays up sends nothing.
                                if (connectivityManager.activeNetworkInfo?.isConnected != true) {
                                    disconnectHandler(context,TYPE_MOBILE)
                                }
                            }
                        }
                    }
                } else  {
                    // A broadcast without NetworkInfo is treated as a disconnect of type
                    // TYPE_NONE.
                    disconnectHandler(context, TYPE_NONE)
                }
            }
        }
    }

    /**
     * isActive is cleared before broadcasting, so a second disconnect before any connect is
     * ignored. Wi-Fi sends wifi_disConnect and unlocks, any other type sends net_disConnect, and
     * then disconnectJob receives the type.
     */
    private val disconnectHandler: (Context,Int) -> Unit = {context:Context,netWorkType:Int ->
        if(ActiveFlags.isActive){
            ActiveFlags.isActive = false
            if(netWorkType== TYPE_WIFI){
                Logger.info("NETWORK_","wifi   断开")
                context.sendBroadcast(Intent("iot.chinamobile.rearview.wifi_disConnect"))
                ActiveFlags.unlock()
            }else{
                Logger.info("NETWORK_","网络   连接")
                context.sendBroadcast(Intent("iot.chinamobile.rearview.net_disConnect"))
            }
            disconnectJob?.invoke(netWorkType)
        }
    }


    /**
     * Wi-Fi sends wifi_connect and then net_connect; other types send only net_connect.
     */
    private val connectHandler: (Context,Int) -> Unit = {context:Context,netWorkType:Int ->
        if(!ActiveFlags.isActive){
            ActiveFlags.isActive = true
            if(netWorkType== TYPE_WIFI){
                ActiveFlags.lock()
                context.sendBroadcast(Intent("iot.chinamobile.rearview.wifi_connect"))
                Logger.info("NETWORK_","wifi   连接")
            }
            Logger.info("NETWORK_","网络   连接")
            context.sendBroadcast(Intent("iot.chinamobile.rearview.net_connect"))
            // 首次连接只重置标记，不执行连接任务
            if (!connected) {
                connectJob?.invoke(netWorkType)
            }else{
                connected=false
            }
        }
    }

    private var connectJob: ((Int) -> Unit)?=null
    private var disconnectJob: ((Int) -> Unit)?=null
    /**
     * True until the first connect this instance handles, which makes connectJob run only from the
     * second connect onward.
     */
    private var connected=true

    /**
     * TYPE_MOBILE stands for every non-Wi-Fi network type.
     */
    companion object {
        val TYPE_WIFI = 0
        var TYPE_MOBILE = 1
        var TYPE_NONE=3
    }



}
