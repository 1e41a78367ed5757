/*
 * Result holding one UserFromServer; it also implements Java Serializable.
 */
package iot.chinamobile.rearview.model.bean

import java.io.Serializable

data class ModifyUserResult(
    val user: UserFromServer
): BaseResult(), Serializable
