/*
 * Result flag for a save; the constructor defaults isSuccess to true.
 */
package iot.chinamobile.rearview.model.bean

data class SaveResult(val isSuccess: Boolean = true): BaseResult()
