/*
 * Result flag for a password reset; the constructor defaults isSuccess to true.
 */
package iot.chinamobile.rearview.model.bean

data class ResetPassResult(val isSuccess: Boolean = true): BaseResult()
