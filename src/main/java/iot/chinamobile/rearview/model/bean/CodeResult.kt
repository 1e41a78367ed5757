/*
 * Response whose only payload is a single code string, extending BaseResult.
 */
package iot.chinamobile.rearview.model.bean

data class CodeResult(
    val code: String
): BaseResult()
