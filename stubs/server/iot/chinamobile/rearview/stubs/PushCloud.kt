// Stand-in for the JPush push service (its cloud and its part on the phone), written from what the app's
// JpushReceiver reads: a push to the alias the app set (JPushInterface stand-in) shows a notification with
// the app's default builder and broadcasts NOTIFICATION_RECEIVED with the message's extras; tapping the
// notification broadcasts NOTIFICATION_OPENED. It runs only when a try or test calls push.
package iot.chinamobile.rearview.stubs

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.jpush.android.api.JPushInterface

object PushCloud {
    private var nextId = 1

    /** Pushes a notification [title]/[alert] with [extras] (JSON) to [alias]; answers its notification id, or null if not delivered. */
    fun push(context: Context, alias: String, title: String, alert: String, extras: String): Int? {
        if (JPushInterface.alias != alias || JPushInterface.isPushStopped(context)) return null
        val id = nextId++
        val bundle = Bundle().apply {
            putInt("cn.jpush.android.NOTIFICATION_ID", id)
            putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title)
            putString("cn.jpush.android.ALERT", alert)
            putString("cn.jpush.android.EXTRA", extras)
            putString("cn.jpush.android.MSG_ID", id.toString())
        }
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(NotificationChannel("jpush", "push", NotificationManager.IMPORTANCE_DEFAULT))
        val opened = PendingIntent.getBroadcast(context, id, broadcast(context, "cn.jpush.android.intent.NOTIFICATION_OPENED", bundle),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        manager.notify(id, Notification.Builder(context, "jpush")
            .setSmallIcon(JPushInterface.defaultBuilder?.statusBarDrawable ?: context.applicationInfo.icon)
            .setContentTitle(title)
            .setContentText(alert)
            .setContentIntent(opened)
            .setAutoCancel(true)
            .build())
        context.sendBroadcast(broadcast(context, "cn.jpush.android.intent.NOTIFICATION_RECEIVED", bundle))
        return id
    }

    private fun broadcast(context: Context, action: String, extras: Bundle) =
        Intent(action).setPackage(context.packageName).addCategory(context.packageName).putExtras(extras)
}
