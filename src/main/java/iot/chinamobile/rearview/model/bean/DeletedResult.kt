/*
 * Delete outcome; isSuccess defaults to true when no value is passed.
 */
package iot.chinamobile.rearview.model.bean

data class DeletedResult(val isSuccess: Boolean = true) : BaseResult()
