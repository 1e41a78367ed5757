/*
 * Holds one flow card's identifiers, provider, owning organization and status as an immutable
 * result value.
 */
package iot.chinamobile.rearview.model.bean

data class FlowCard(
        val flowProvider: FlowProvider,
        val iccid: String,
        val imsi: String,
        val msisdn: String,
        val organizationName: String,
        val organizationUUID: String,
        val status: String
) : BaseResult()
