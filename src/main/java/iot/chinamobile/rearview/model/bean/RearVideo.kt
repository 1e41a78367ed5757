/*
 * Abstract base for video media: it adds a first-frame field and forwards videoFilePath and the
 * other fields to Multimedia, with empty-string defaults for tag and path.
 */
package iot.chinamobile.rearview.model.bean

public abstract class RearVideo(
    open var videoFirstFrame: String?,

    title: String?,
    author: String?,
    createTime: Long,

    tag: String? = "",
    open var videoFilePath: String? = "",
    duration: Long,

    isLocal: Boolean = false
): Multimedia(title, author, createTime, tag, videoFilePath, duration, isLocal)
