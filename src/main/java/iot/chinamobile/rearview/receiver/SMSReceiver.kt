/*
 * Watches incoming SMS. For each message part whose body contains both smsKey1 and smsKey2, it
 * extracts the first standalone six-digit number, hands it to listener and aborts the broadcast.
 * listener must be assigned before such a message arrives.
 */
package iot.chinamobile.rearview.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.SmsMessage
import iot.chinamobile.rearview.R
import unnamed.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern

open class SMSReceiver : BroadcastReceiver() {

    lateinit var listener: SMSReceiver.SmsCodeListener


    interface SmsCodeListener{
        fun onCodeReceived(code: String?)
    }
    /**
     * The lookarounds reject digit runs longer than the requested length; with digits 6, "code
     * 123456." gives "123456", while "1234567" matches nothing and gives "".
     */
    public fun extractCode(body: String, digits: Int): String {
        var pattern = "(?<![0-9])([0-9]{$digits})(?![0-9])"
        var p = Pattern.compile(pattern)
        var m = p.matcher(body);
        if (m.find()) {
            System.out.println(m.group());
            return m.group(0);
        }
        return "";
    }
    override fun onReceive(context:Context?, intent: Intent?) {
        Logger.info("RearviewMirror",intent?.action=="" )
        if (intent?.action.equals("android.provider.Telephony.SMS_RECEIVED")) {
            Logger.info("RearviewMirror","android.provider.Telephony.SMS_RECEIVED")
            //---retrieve the SMS message received---
            val pdus = intent?.extras?.get("pdus") as Array<*>
            for (pdu in pdus) {
                val smsMessage = SmsMessage.createFromPdu(pdu as ByteArray)
                val msg_from = smsMessage.displayOriginatingAddress
                val msgBody = smsMessage.displayMessageBody
                Logger.info("RearviewMirror",msgBody)
                //进行短信的提取
                val msgTimeMillis = smsMessage.timestampMillis
                val msgTimeDate = Date(msgTimeMillis)
                val msgTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(msgTimeDate)
                if(msgBody.contains(context!!.getString(R.string.smsKey1))&&msgBody.contains(context.getString(R.string.smsKey2))){  //自己产品的验证码短信
                    var code=extractCode(msgBody,6)
                    listener.onCodeReceived(code)//将6位数字发送
                    // Aborting affects only ordered broadcasts and stops lower-priority receivers
                    // from getting this SMS.
                    this.abortBroadcast();

                }

            }
        }
    }
    companion object SmsCompanion{
    }

}
