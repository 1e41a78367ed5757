/*
 * Keeps a fixed list of MultimediaFragment and turns position-based calls into calls on the
 * fragment at that index: a visibility flag becomes edit mode, start saves items to the album, and
 * stop resets selection.
 */
package unnamed

import android.content.Context
import iot.chinamobile.rearview.model.bean.Multimedia
import iot.chinamobile.rearview.ui.fragment.MultimediaFragment

open class MultimediaPagerAdapter(private val context: Context, private val fragments: List<MultimediaFragment>) : DeviceTerminalBasePresenter<LoadingView3>() {
    private val multimediaList: List<Multimedia> = ArrayList()

    /**
     * The position must lie within fragments or the list lookup throws; the same index rule holds
     * for startFragment and stopFragment.
     */
    fun setFragmentVisible(visible: Boolean, position: Int) {
        fragments[position].setEditMode(visible)
    }

    fun startFragment(position: Int) {
        fragments[position].saveItemsToAlbum()
    }

    fun stopFragment(position: Int) {
        fragments[position].resetSelection()
    }

    companion object
}
