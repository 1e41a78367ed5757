/*
 * Wraps a single FlowCard as a BaseResult subtype for responses.
 */
package iot.chinamobile.rearview.model.bean

data class FlowCardInfo(
        val flowCard: FlowCard
) : BaseResult()
