/*
 * Adds spacing around grid cells in a RecyclerView. Each item's column comes from its adapter
 * position, and the spacing is split between its left and right insets so the gaps stay even.
 */
package iot.chinamobile.rearview.helper.widget

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

class GridSpacingItemDecoration : RecyclerView.ItemDecoration() {

    private var spanCount: Int = 0
    private var spacing: Int = 0
    private var reversed: Boolean = false

    override fun getItemOffsets(outRect: Rect, view: View,
                                parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view) // item position
        // The span count is read once from the layout manager, falling back to 1 when that is not
        // a GridLayoutManager.
        if (spanCount == 0) {
            spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        }
        val column = position % spanCount

        // Example with 3 spans and spacing 30: reversed gives lefts 30,20,10 and rights 10,20,30,
        // so outer edges get gaps; otherwise lefts 0,10,20 and rights 20,10,0, so edges stay
        // flush.
        if (reversed) {
            // spacing - column * ((1f / spanCount) * spacing)
            outRect.left = spacing - column * spacing / spanCount

            // (column + 1) * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount

            if (position < spanCount) { // top edge
                outRect.top = spacing
            }
            outRect.bottom = spacing // item bottom

        } else {
            // column * ((1f / spanCount) * spacing)
            outRect.left = column * spacing / spanCount

            // spacing - (column + 1) * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount

            if (position >= spanCount) {
                outRect.top = spacing // item top
            }
        }
    }
}
