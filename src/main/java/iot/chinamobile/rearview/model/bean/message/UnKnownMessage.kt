/*
 * Fallback message whose title is just tip, which defaults to the localised unknown-type string.
 */
package iot.chinamobile.rearview.model.bean.message

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.RearviewApplication

data class UnKnownMessage(
    val tip: String = RearviewApplication.context.getString(R.string.type_unknown)
) : SupperMessage() {
    override val msgTitle: String
        get() = tip
}
