/*
 * Turns a FlowPackage into display text. One function gives the traffic amount with an M or G
 * suffix. The other gives a period label whose wording depends on the package type. Both are
 * stateless and exposed as Java statics.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.FlowPackage

object FlowFormatter {
    @JvmStatic
    fun formatFlowValue(flowPackage: FlowPackage): String {
        return if (flowPackage.flowValue < 1000) {
            flowPackage.flowValue.toString() + "M"
        } else (flowPackage.flowValue / 1024).keep2() + "G"
    }

    @JvmStatic
    fun formatPeriodUnit(flowPackage: FlowPackage): String {
        var comboUnit = ""
        when (flowPackage.type) {
            "MONTH" -> comboUnit = "个月"
            "OVERLAY" -> comboUnit = "天"
        }
        // Monthly packages show the duration in months (30 days each), overlay packages in days.
        when (flowPackage.type) {
            "MONTH" -> return " ×" + flowPackage.effectiveDuration / 30 + comboUnit + "套餐"
            "OVERLAY" -> return " " + flowPackage.effectiveDuration + comboUnit + "加油包"
        }
        // Any type other than MONTH or OVERLAY, null included, yields an empty label.
        return ""
    }
}
