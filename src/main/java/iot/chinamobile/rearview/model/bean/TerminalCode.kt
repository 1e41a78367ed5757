/*
 * Request carrying one verifyCode string; data class gives equals and copy.
 */
package iot.chinamobile.rearview.model.bean

data class TerminalCode(val verifyCode : String): BaseRequest()
