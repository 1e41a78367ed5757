package iot.chinamobile.rearview.model.bean.message

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.RearviewApplication
import unnamed.getAppString

data class EtcMessage(
        val etcMsg: EtcTradeInfo
       ) : SupperMessage(){
    /**
     * The address falls back to the no_address string when the trade has none.
     */
    override val msgTitle: String
        get() = String.format(RearviewApplication.context.getString(R.string.msg_etc_trade),
                terminalUserPushInfo?.getMsgShowName(),etcMsg.tradeAmount.toString(),etcMsg.address?:getAppString(R.string.no_address))
    /**
     * The message time is the ETC trade's own time.
     */
    override val timeStamp: Long
        get() = etcMsg.tradeTime
}
