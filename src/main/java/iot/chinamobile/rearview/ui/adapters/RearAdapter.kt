/*
 * A generic RecyclerView adapter base. A subclass supplies a layout id and bindItem; the base
 * inflates that layout into a BaseHolder, binds items[position] to it, and passes a row tap to the
 * optional listener. setData shares the caller's list, addData appends, and addItem inserts at the
 * front, and each is followed by a full refresh.
 */
package iot.chinamobile.rearview.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * The listener defaults to a no-op lambda; passing null makes taps do nothing.
 */
abstract class RearAdapter<T>(open val context: Context, open val listener: ((T) -> Unit)? = {}) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as RearHolder<T>, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    open fun createHolder(group: ViewGroup, viewType: Int): RearHolder<T> {
        return infalte.inflate(getLayoutId(), group, false).run { BaseHolder(this) }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    open fun bindHolder(holder: RearHolder<T>, position: Int) {
        holder.bind(items[position], position)
    }

    var items = mutableListOf<T>()
        private set

    val infalte by lazy {
        LayoutInflater.from(context)
    }

    open fun setData(data: MutableList<T>) {
        // Keeps the caller's list itself, so later changes to that list show up on the next bind.
        this.items = data
        notifyDataSetChanged()
    }

    open fun addData(data: List<T>) {
        this.items.addAll(data)
        notifyDataSetChanged()
    }

    open fun addItem(item: T) {
        this.items.add(0, item)
        notifyDataSetChanged()
    }

    abstract fun getLayoutId(): Int

    abstract fun bindItem(bean: T, position: Int, item: View)

    inner class BaseHolder(item: View) : RearHolder<T>(item) {
        override fun bind(item: T, position: Int) {
            // The click handler is set on every bind, so a recycled row reports its current item.
            itemView.setOnClickListener { this@RearAdapter.listener?.invoke(item) }
            bindItem(item, position, itemView)
        }
    }
}
