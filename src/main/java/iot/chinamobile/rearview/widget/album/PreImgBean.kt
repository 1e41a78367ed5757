package iot.chinamobile.rearview.widget.album

import android.graphics.Rect

/**
 * One picture of the album viewer: its path or URL, its width/height ratio and the rect it zooms
 * into when the viewer is dragged closed.
 */
class PreImgBean(val path: String) {
    var scale: Float = 0f
    var bounds: Rect = Rect()
}
