/*
 * Holds error code and name strings, either of which may be null.
 */
package iot.chinamobile.rearview.model.bean

data class BankMessage(val errorCodes:String?,val name:String?)
