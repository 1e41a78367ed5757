/*
 * Feeds a ViewPager with one AlbumItem page per PreImgBean, applying each bean's scale, bounds and
 * path to its page. It routes each page's drag events outward: drag-more goes to the click
 * listener, transitions go to transCallback, and finish closes the activity. Replacing, appending
 * and removing items each end in notifyDataSetChanged, while the selected index is kept separately
 * for getCurrentItem.
 */
package iot.chinamobile.rearview.widget.album

import android.app.Activity
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import unnamed.GlideRequests
import unnamed.Logger

class AlbumAdapter(val activity: Activity, private val glideRequest: GlideRequests, val transCallback: (Int) -> Unit) : PagerAdapter() {

    /**
     * Must be set through setClick before any page fires a drag-more event, or reading this
     * lateinit property throws.
     */
    private lateinit var clickListener: (String) -> Unit
    private val items = mutableListOf<PreImgBean>()

    /**
     * Index of the selected page; it stays 0 until setCurrentPosition is first called, so
     * getCurrentItem returns the first item before any selection.
     */
    private var position = 0

    fun setClick(click: (String) -> Unit) {
        clickListener = click
    }

    fun setCurrentPosition(position: Int) {
        this.position = position
    }

    fun getCurrentItem() = items[position]

    fun removeItem(i: Int) {
        items.removeAt(i)
        notifyDataSetChanged()
    }

    fun setItems(preImgBeans: List<PreImgBean>) {
        items.clear()
        addItems(preImgBeans)
    }

    fun addItems(otherPreImgBeans: List<PreImgBean>) {
        items.addAll(otherPreImgBeans)
        notifyDataSetChanged()
    }

    /**
     * instantiateItem returns the page view itself as the key object, so identity comparison is
     * enough here.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    // Forces every page to be recreated on notifyDataSetChanged
    override fun getItemPosition(item: Any): Int {
        return POSITION_NONE
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun instantiateItem(container: ViewGroup, i: Int): Any {

        val item = AlbumItem(activity)
        // Stores the adapter index this page was built for.
        item.tag = i
        item.setOnClickListener { Logger.instance.log("onclick..", "ONCLICK  album") }
        item.setOnStatusChangeListener(object : DragMoreScrollView.StatusChangeListener {
            override fun onDragMoreTriggered() {
                // The drag-more event carries no data, so the listener always receives an empty
                // string.
                clickListener.invoke("")
            }

            override fun onTransition(i: Int) {
                transCallback.invoke(i)
            }

            override fun onFinish() {
                activity.finish()
            }

            override fun onIdle() {
            }
        })
        item.setRatio(items[i].scale)
        item.setZoomRect(items[i].bounds)
        item.loadImage(items[i].path, glideRequest)

        container.addView(item)

        return item
    }

    override fun destroyItem(container: ViewGroup, index: Int, content: Any) {
        container.removeView(content as View)
    }
}
