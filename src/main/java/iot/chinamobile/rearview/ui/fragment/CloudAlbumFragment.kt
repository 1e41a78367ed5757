/*
 * Cloud photo tab of the cloud media list. It fixes the media type as PHOTO, which the base class
 * reads in onAttach to size the adapter, and opens the preview screen when a photo is tapped. It
 * overrides the base view cache with a cache of its own.
 */
package iot.chinamobile.rearview.ui.fragment

import android.view.View
import iot.chinamobile.rearview.model.bean.GridBlank
import iot.chinamobile.rearview.model.bean.Multimedia
import iot.chinamobile.rearview.ui.activity.CloudVideoActivity
import iot.chinamobile.rearview.ui.activity.PreViewActivity
import unnamed.MediaType
import java.util.ArrayList
import java.util.HashMap

class CloudAlbumFragment : CloudMediaFragment() {
    override val mediaType: MediaType get() = MediaType.PHOTO

    /**
     * The getter returns a new lambda on each read. The base class reads it once, in onAttach, so
     * the adapter keeps that first instance.
     */
    override val itemClickListener: (Multimedia, View) -> Unit
        get() = lambda@{ multimedia, _ ->
            val list = ArrayList<Multimedia>().apply {
                adapter.getItems().forEach { any ->
                    if (any !is GridBlank) {
                        add(any as Multimedia)
                    }
                }
            }
            // Source code 2 is used here, unlike the 0 or 1 AlbumFragment passes. The host must be
            // a CloudVideoActivity, because both the launching activity and its current tab index
            // come from that cast.
            PreViewActivity.startFromActivity(
                2,
                list,
                list.lastIndexOf(multimedia),
                activity as CloudVideoActivity,
                (activity as CloudVideoActivity).currentTabIndex
            )
        }


    private var viewCache: HashMap<Int, View>? = null

    /**
     * Returns null without caching while no root view exists.
     */
    override fun findCachedView(id: Int): View? {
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

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
