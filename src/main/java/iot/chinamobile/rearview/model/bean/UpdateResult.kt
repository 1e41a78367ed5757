/*
 * Carries update-check fields: the compatible and needUpdated flags, the download URL and the
 * release notes.
 */
package iot.chinamobile.rearview.model.bean

data class UpdateResult(val compatible:Boolean, val downloadUrl:String, val needUpdated:Boolean, val releaseNote:String):BaseResult()
