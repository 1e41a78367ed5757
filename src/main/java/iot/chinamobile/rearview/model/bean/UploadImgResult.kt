/*
 * Pairs an uploaded image's imageSN with its imageUrl on top of BaseResult.
 */
package iot.chinamobile.rearview.model.bean

data class UploadImgResult(val imageSN: String, val imageUrl: String) : BaseResult()
