/*
 * One option: display name, key and a mutable checked flag.
 */
package iot.chinamobile.rearview.model.bean.deviceTerminal

data class ChoiceItem(val name : String, val key : String, var isChecked : Boolean)
