/*
 * Groups the ETC view callback, which receives car info, card info, and trade history together
 * with a hasMore flag.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.EtcCarInfoResult
import iot.chinamobile.rearview.model.bean.EtcCardInfoFromAlipayResult
import iot.chinamobile.rearview.model.bean.EtcTradeHistoryResult

interface EtcContract {
    interface EtcCallback : LoadingView3 {
        fun onEtcCarInfo(info: EtcCarInfoResult)
        fun onEtcCardFromAlipay(info: EtcCardInfoFromAlipayResult)
        fun onEtcTradeHistory(history: EtcTradeHistoryResult, hasMore : Boolean)
    }
}
