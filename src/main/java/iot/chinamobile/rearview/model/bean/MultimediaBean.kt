/*
 * Converts device-side media records into the cloud media types so one code path can show both
 * kinds. Each extension builds a new object from the receiver's fields without changing the
 * receiver.
 */
package iot.chinamobile.rearview.model.bean

// Extension methods for converting terminal video to other video
fun TerminalVideo.copyTerminalVideoToOtherVideo(): CloudVideo {
    // The terminal's video UUID goes into uuid, and every other field is passed under the same
    // name.
    return CloudVideo(
        address = this.address,
        duration = this.duration,
        fileName = this.fileName,
        firstFrameUrl = this.firstFrameUrl,
        latitude = this.latitude,
        longitude = this.longitude,
        playUrl = this.playUrl,
        type = this.type,
        uploadTime = this.uploadTime,
        length = this.length,
        uuid = this.terminalVideoUUID
    )
}

// Extension methods for converting terminal image to other photo
fun TerminalImage.copyTerminalAlbumToOtherPhoto(): CloudPhoto {
    // The one unnamed argument must stay in the thirteenth position of CloudPhoto's parameters,
    // because Kotlin only allows a positional argument after named ones when it is in its own
    // position.
    return CloudPhoto(
        address = this.address,
        deviceType = this.deviceType,
        gps = this.gps,
        imei = this.imei,
        md5 = this.md5,
        name = this.name,
        orgNames = this.orgNames,
        orgUUIDs = this.orgUUIDs,
        terminalImageId = this.terminalImageId,
        terminalUUID = this.terminalUUID,
        type = this.type,
        uploadTime = this.uploadTime,
        "",
        url = this.url
    )
}
