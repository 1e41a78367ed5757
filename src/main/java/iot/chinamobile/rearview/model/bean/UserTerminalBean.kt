/*
 * Pairs one vehicle intelligent terminal with its user as a BaseResult.
 */
package iot.chinamobile.rearview.model.bean

data class UserTerminalBean(val terminalBean: VehicleIntelligentTerminal,val userBean:User):BaseResult()
