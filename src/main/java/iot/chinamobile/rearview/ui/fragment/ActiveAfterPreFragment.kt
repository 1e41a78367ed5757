/*
 * Adds to the fragment base a lazily built map from view id to View, filled by searching the
 * current root view and emptied in onDestroyView so the next view hierarchy is searched afresh.
 */
package iot.chinamobile.rearview.ui.fragment

import android.view.View
import java.util.HashMap

abstract class ActiveAfterPreFragment<T> : RearJobBaseFragment() {
    private var viewCache: HashMap<Int, View>? = null

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var viewById = this.viewCache!!.get(id)
        if (viewById == null) {
            // With no root view (before onCreateView or after it is torn down) there is nothing to
            // search, so null is returned and nothing is cached.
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
