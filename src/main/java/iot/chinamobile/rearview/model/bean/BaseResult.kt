/*
 * Empty base class that result beans extend, such as BindTerminalResullt.
 */
package iot.chinamobile.rearview.model.bean

abstract class BaseResult
