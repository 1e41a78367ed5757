/*
 * Shows device or local photos in the shared multimedia list and opens a preview when one is
 * tapped. A factory stores where the media comes from in the arguments, and the disconnect hook
 * and click handler read that choice back. It also keeps its own id-to-View cache, which is
 * cleared when the view is destroyed.
 */
package iot.chinamobile.rearview.ui.fragment

import android.os.Bundle
import android.view.View
import iot.chinamobile.rearview.model.bean.GridBlank
import iot.chinamobile.rearview.model.bean.Multimedia
import iot.chinamobile.rearview.ui.activity.PreViewActivity
import unnamed.VideoFileType as MediaSourceType
import java.util.ArrayList
import java.util.HashMap

class AlbumFragment : MultimediaFragment() {
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Tells the base list to load photos rather than videos.
     */
    override fun getSourceType(): MediaSourceType {
            fragmentManager
            return MediaSourceType.PHOTO
        }

    /**
     * When disconnected, load-more stays on only for local media, and pull-to-refresh is always
     * turned off.
     */
    override fun onDisconnect() {
        super.onDisconnect()
        setLoadMoreEnabled(isFromLocal)
        setRefreshEnabled(false)
    }

    /**
     * Builds the preview list from the adapter's current items. It skips GridBlank entries, so
     * positions match the preview and not the grid.
     */
    override fun getItemClickListener(): (Multimedia, View) -> Unit
        = lambda@{ multimedia, _ ->
            val list = ArrayList<Multimedia>().apply {
                this@AlbumFragment.adapter.getItems().forEach { any ->
                    if (any !is GridBlank) {
                        add(any as Multimedia)
                    }
                }
            }
            // The source code passed is 0 when the media comes from the device and 1 otherwise.
            // The start index is the last position of the tapped item in the filtered list.
            PreViewActivity.startFromFragment(
                if (isFromDevice) 0
                else 1, list, list.lastIndexOf(multimedia), this
            )
        }

    companion object Factory {
        /**
         * The source is stored under "source_from", where the base class can read it after the
         * fragment is recreated.
         */
        fun newInstance(sourceFrom: Int): AlbumFragment = AlbumFragment().apply {
            arguments = Bundle().apply { putInt("source_from", sourceFrom) }
        }
    }

    /**
     * A lookup that finds nothing is stored as null, so that id is searched again on every later
     * call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var viewById = this.viewCache!!.get(id)
        if (viewById == null) {
            val view = view ?: return null
            viewById = view.findViewById<View>(id)
            viewCache!!.put(id, viewById)
        }
        return viewById
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
