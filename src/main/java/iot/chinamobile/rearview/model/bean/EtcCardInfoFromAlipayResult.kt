/*
 * ETC card lookup result carrying bank, card type, key, BankMessage list, stat and a validated
 * flag.
 */
package iot.chinamobile.rearview.model.bean

data class EtcCardInfoFromAlipayResult(
        val bank:String?,
        val cardType:String?,
        val key:String?,
        val messages:List<BankMessage>?,
        val stat:String?,
        val validated:Boolean
)
