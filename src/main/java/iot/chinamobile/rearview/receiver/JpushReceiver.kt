/*
 * Handles broadcasts from the JPush push library. onReceive first logs every intent with its
 * extras flattened by buildExtrasString, then dispatches on the action. It logs the registration
 * id, forwards custom messages as a local broadcast while HomeActivity is resumed, and passes
 * notification extras with their id to MessageHandler. When a notification is opened, it starts
 * MessageOverViewActivity unless that screen is already resumed. The whole dispatch runs inside
 * one try/catch, so a failing branch only logs an error and the receiver returns normally.
 */
package iot.chinamobile.rearview.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import iot.chinamobile.rearview.ui.activity.HomeActivity
import iot.chinamobile.rearview.ui.activity.message.MessageOverViewActivity
import org.json.JSONException
import org.json.JSONObject
import unnamed.Logger
import unnamed.MessageHandler

/**
 * 接收JPush推送消息广播
 */
class JpushReceiver : BroadcastReceiver() {

    companion object {
        var TAG = "JIGUANG-Example"

        /**
         * Writes one "\nkey:..., value:..." line per bundle entry, choosing the getter by key:
         * getInt for the notification id, getBoolean for the connection flag, getString for the
         * rest. EXTRA is parsed as a JSON object and yields one line per inner key; for example,
         * EXTRA {"a":1} becomes "\nkey:cn.jpush.android.EXTRA, value: [a - 1]".
         */
        private fun buildExtrasString(bundle: Bundle): String {
            val sb = StringBuilder()
            for (key in bundle.keySet()) {
                if (key == "cn.jpush.android.NOTIFICATION_ID") {
                    sb.append("\nkey:" + key + ", value:" + bundle.getInt(key))
                } else if (key == "cn.jpush.android.CONNECTION_CHANGE") {
                    sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key))
                } else if (key == "cn.jpush.android.EXTRA") {
                    // A missing or empty EXTRA adds no line to the result.
                    if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                        Logger.debug(JpushReceiver.TAG, "This message has no Extra data")
                        continue
                    }

                    try {
                        val json = JSONObject(bundle.getString("cn.jpush.android.EXTRA"))
                        val it = json.keys()

                        while (it.hasNext()) {
                            val myKey = it.next()
                            sb.append("\nkey:" + key + ", value: [" +
                                    myKey + " - " + json.optString(myKey) + "]")
                        }
                    } catch (e: JSONException) {
                        // If the JSON does not parse, the constructor throws before anything is
                        // appended, so EXTRA adds no lines and the loop goes on with the next key.
                        Logger.error(JpushReceiver.TAG, "Get message extra JSON error!")
                    }

                } else {
                    sb.append("\nkey:" + key + ", value:" + bundle.getString(key))
                }
            }
            return sb.toString()
        }

        //将通知的附加字段交给消息处理
        private fun reportNotificationExtras(bundle: Bundle) {
            // Only the EXTRA key triggers work; the ALERT and title branches are empty. Bundle
            // keys are unique, so MessageHandler is called at most once per notification.
            for (key in bundle.keySet()) {
                if (key == "cn.jpush.android.ALERT") {
                } else if (key == "cn.jpush.android.EXTRA") {
                    val extras = bundle.getString("cn.jpush.android.EXTRA")
                    if (TextUtils.isEmpty(extras)) {
                        Logger.debug(JpushReceiver.TAG, "This message has no Extra data")
                        continue
                    }
                    Logger.info(JpushReceiver.TAG, extras)
                    // Bundle.getInt returns 0 when the id is absent; an id of 12345 reaches the
                    // handler as the string "12345".
                    val notificationId=bundle.getInt("cn.jpush.android.NOTIFICATION_ID")
                    MessageHandler.handleJpushMessage(notificationId.toString(),extras)
                } else if (key == "cn.jpush.android.NOTIFICATION_CONTENT_TITLE") {
                }
            }
        }
    }



    override fun onReceive(context: Context, intent: Intent) {
        try {
            val bundle = intent.extras
            val action = intent.action
            // The log line is built for every intent, so each broadcast walks the whole bundle
            // before dispatch.
            Logger.info(JpushReceiver.Companion.TAG, "[JpushReceiver] onReceive - $action"+", extras: " + buildExtrasString(bundle))
                when (intent.action) {
                    "cn.jpush.android.intent.REGISTRATION" -> {
                        //接收Registration Id
                        val regId = bundle.getString("cn.jpush.android.REGISTRATION_ID")
                        Logger.info(JpushReceiver.Companion.TAG, "[JpushReceiver] 接收Registration Id : $regId")
                    }
                    "cn.jpush.android.intent.MESSAGE_RECEIVED" -> {
                        Logger.info(JpushReceiver.Companion.TAG, "[JpushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE").toString())
                        broadcastMessage(context, bundle)
                    }
                    "cn.jpush.android.intent.NOTIFICATION_RECEIVED" -> {
                        //接收到推送下来的通知
                        val notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID")
                        Logger.info(JpushReceiver.Companion.TAG, "[JpushReceiver] 接收到推送下来的通知的ID: $notifactionId")

                        //处理推送消息
                        reportNotificationExtras(bundle)
                    }
                    "cn.jpush.android.intent.NOTIFICATION_OPENED" -> {
                        //用户点击通知时打开消息页面
                        Logger.info(JpushReceiver.Companion.TAG, "[JpushReceiver] 用户点击打开了通知")
                        // The bundle is copied so the activity sees the JPush extras.
                        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                        // Activity.
                        if (!MessageOverViewActivity.isResumed()) {
                            val mainIntent = Intent(context, MessageOverViewActivity::class.java)
                            mainIntent.putExtras(bundle)
                            mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(mainIntent)
                        }
                    }
                    "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK" -> {
                         // If EXTRA is absent, the !! throws, and the catch at the end of
                         // onReceive turns that into an error log.
                         Logger.info(JpushReceiver.Companion.TAG, "[JpushReceiver] 用户收到到RICH PUSH CALLBACK: ${bundle.getString("cn.jpush.android.EXTRA")!!}")
                    }
                    "cn.jpush.android.intent.CONNECTION"->{
                        run {
                            // The connection state is read from the intent and defaults to false
                            // when the extra is missing.
                            val isConnected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false)
                            Logger.verbose(JpushReceiver.Companion.TAG, "[JpushReceiver]" + intent.action + " connected state change to " + isConnected)
                        }
                    }
                    else -> {
                        Logger.info(JpushReceiver.Companion.TAG, "[JpushReceiver] Unhandled intent - " + intent.action)
                    }
                }
        }catch (e: Exception){
            // Only the exception message is logged, so the stack trace is not kept.
            Logger.error("JpushReceiver",e.message.toString())
        }

    }


    /**
     * Does nothing unless HomeActivity is resumed. The local broadcast stays inside the app and
     * always carries "message". Raw extras are attached only when they parse as a non-empty JSON
     * object: "{}" parses but has length 0 and is left out, and "abc" throws JSONException and is
     * also left out.
     */
    private fun broadcastMessage(context: Context, bundle: Bundle) {


        if (HomeActivity.isResumed) {
            val message = bundle.getString("cn.jpush.android.MESSAGE")
            val extras = bundle.getString("cn.jpush.android.EXTRA")
            val msgIntent = Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION")
            msgIntent.putExtra("message", message)
            if (extras != null && extras.isNotEmpty()) {
                try {
                    val extraJson = JSONObject(extras)
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras)
                    }
                } catch (e: JSONException) {
                }

            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent)
        }
    }

}
