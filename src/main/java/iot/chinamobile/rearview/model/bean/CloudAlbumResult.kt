/*
 * Carries a nullable list of terminal images and their total count.
 */
package iot.chinamobile.rearview.model.bean

data class CloudAlbumResult(val terminalImageList:List<TerminalImage>?,val totalCount:Int)
