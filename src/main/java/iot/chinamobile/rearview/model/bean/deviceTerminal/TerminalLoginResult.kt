/*
 * Login response adding just a token to the shared BaseResult fields.
 */
package iot.chinamobile.rearview.model.bean.deviceTerminal

import iot.chinamobile.rearview.model.bean.BaseResult

data class TerminalLoginResult(val token: String) : BaseResult()
