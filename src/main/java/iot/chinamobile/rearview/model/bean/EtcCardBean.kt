/*
 * Holds one ETC card's number, statuses, type, plate and terminal; only uploadTime is
 * non-nullable.
 */
package iot.chinamobile.rearview.model.bean

data class EtcCardBean(val cardNumber:String?,
                  val etcCardStatus:String?,
                  val etcCardType:String?,
                  val etcLabelStatus:String?,
                  val plateNumber:String?,
                  val terminalUUID:String?,
                  val uploadTime:Long
)
