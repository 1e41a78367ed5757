package iot.chinamobile.rearview.ui.fragment

import android.view.View
import iot.chinamobile.rearview.model.bean.GridBlank
import iot.chinamobile.rearview.model.bean.Multimedia
import iot.chinamobile.rearview.model.bean.RearVideo
import iot.chinamobile.rearview.ui.activity.CloudVideoActivity
import iot.chinamobile.rearview.ui.activity.VideoActivity
import unnamed.MediaType
import java.util.ArrayList
import java.util.HashMap

/**
 * Cloud video tab of the cloud media list. It fixes the media type as VIDEO for the base class's
 * adapter setup and, when a video is tapped, opens the video player on the filtered list of items.
 * It overrides the base view cache with a cache of its own.
 */
class CloudVideoFragment : CloudMediaFragment() {

    override val mediaType: MediaType
        get() = MediaType.VIDEO
    /**
     * A new lambda is built on every read, but the adapter keeps only the instance read during
     * onAttach.
     */
    override val itemClickListener: (Multimedia, View) -> Unit
        get() = lambda@{ multimedia, _ ->
            val list = ArrayList<Multimedia>().apply {
                // GridBlank placeholders are dropped, so the index passed on counts only media
                // items.
                adapter.getItems().forEach { any ->
                    if (any !is GridBlank) {
                        add(any as Multimedia)
                    }
                }
            }
            // The filtered list is passed as a list of RearVideo, so every non-blank item in this
            // tab is expected to be one. The start index is the first position of the tapped item,
            // and the host must be a CloudVideoActivity to supply the tab index.
            VideoActivity.startFromActivity(
                activity as CloudVideoActivity,
                list as ArrayList<RearVideo>,
                list.indexOf(multimedia),
                2,
                (activity as CloudVideoActivity).currentTabIndex
            )
        }
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Returns null while no root view exists. A null lookup is stored, so that id is searched
     * again next time.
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
