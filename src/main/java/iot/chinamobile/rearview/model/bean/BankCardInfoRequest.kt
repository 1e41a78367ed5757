/*
 * Request carrying a card number; the card BIN check defaults to true.
 */
package iot.chinamobile.rearview.model.bean

data class BankCardInfoRequest(val cardNo: String,
                               val cardBinCheck : Boolean=true
) {

}
