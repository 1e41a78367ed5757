/*
 * Adds device type checks to a terminal; a missing terminal type gives false for both.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal

val VehicleIntelligentTerminal.isHR01: Boolean
    get() = terminalType?.deviceType == "HR01"

val VehicleIntelligentTerminal.isHR05: Boolean
    get() = terminalType?.deviceType == "HR05"
