package iot.chinamobile.rearview.widget.album

import iot.chinamobile.rearview.model.bean.Multimedia

/**
 * Page callbacks of AlbumViewer: the pager's scroll callbacks, and the selected page with its
 * media item.
 */
interface OnPageChangeListener {
    fun onPageScrollStateChanged(state: Int)

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

    fun onMultimediaSelected(position: Int, multimedia: Multimedia)
}
