/*
 * Wraps a list of users from a terminal as a BaseResult.
 */
package iot.chinamobile.rearview.model.bean

data class UserFromTerminalBean(val userBeans:MutableList<User>):BaseResult()
