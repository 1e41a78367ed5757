package iot.chinamobile.rearview.model.bean

/**
 * @Description:照片和视频返回体
 */
data class VideoAndAlbumResult(
    val videos: List<Video>?,
    val photos: List<Photo>?
) : BaseResult()
