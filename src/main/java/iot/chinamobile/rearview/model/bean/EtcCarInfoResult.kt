/*
 * Wrapper around a single nullable EtcCardBean, with no BaseResult parent.
 */
package iot.chinamobile.rearview.model.bean

data class EtcCarInfoResult(
    val etcCardBean: EtcCardBean?
)
