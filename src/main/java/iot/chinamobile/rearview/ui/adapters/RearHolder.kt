/*
 * A base view holder that subclasses fill through bind with an item and its position; view keeps
 * the root view.
 */
package iot.chinamobile.rearview.ui.adapters

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class RearHolder<T>(item: View) : RecyclerView.ViewHolder(item) {
    val view: View = item

    abstract fun bind(item:T,position:Int)
}
