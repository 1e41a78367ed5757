/*
 * Holds one shared WeChat OpenSDK API object. init stores the context, creates the API for the
 * configured app ID and registers that ID with WeChat. getWxApi then hands out the object,
 * rebuilding it if it is null.
 */
package unnamed

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WeChatApiHolder {

    private var wxApi:IWXAPI? = null

    private var context:Context? = null


    constructor()

    companion object{
        fun getInstance(): WeChatApiHolder {
            return InstanceHolder.sInstance
        }
    }

    fun init(context:Context){
        this.context = context
        val appId = AppConfig.getWechatAppId()

        wxApi = WXAPIFactory.createWXAPI(context,AppConfig.getWechatAppId(),true)
        if (wxApi != null){
            wxApi?.registerApp(AppConfig.getWechatAppId())
        }
        Logger.instance.log("appId",appId)
    }


    // Lazily recreates the API once a context has been supplied through init().
    fun getWxApi():IWXAPI?{
        // Without a prior init call the context is null, so this returns null.
        if (wxApi == null &&  context != null){
            wxApi = WXAPIFactory.createWXAPI(context,AppConfig.getWechatAppId(),true)
        }
        return wxApi
    }


    private object InstanceHolder {
        val sInstance = WeChatApiHolder()
    }

}
