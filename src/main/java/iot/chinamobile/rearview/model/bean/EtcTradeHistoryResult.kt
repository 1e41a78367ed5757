/*
 * Wraps a nullable list of EtcTrade records together with an integer totalCount.
 */
package iot.chinamobile.rearview.model.bean

data class EtcTradeHistoryResult(val etcTradeList:List<EtcTrade>?,
                                 val totalCount:Int)
