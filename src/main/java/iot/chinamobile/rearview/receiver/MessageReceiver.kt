/*
 * Routes two app-defined actions to callbacks set by the owner; both lateinit lambdas must be
 * assigned before a matching broadcast arrives, or the access throws. Other actions are ignored.
 */
package iot.chinamobile.rearview.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MessageReceiver : BroadcastReceiver() {
    lateinit var doReceiveMessage: () -> Unit
    lateinit var doNoNewMessage: () -> Unit
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "iot.chinamobile.rearview.message_receive" -> {
                doReceiveMessage()
            }
            "iot.chinamobile.rearview.message_nonew" -> {
                doNoNewMessage()
            }
        }
    }
}
