package iot.chinamobile.rearview.widget.album

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.chrisbanes.photoview.PhotoView
import iot.chinamobile.rearview.R
import unnamed.GlideRequests
import iot.chinamobile.rearview.R.id as ViewIds

class AlbumItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs) {

    /**
     * Created on the first lookup in findCachedView and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_dragmore, this)
    }

    fun setZoomRect(rect: Rect) {
        (findCachedView(ViewIds.mDragMoreScrollView) as DragMoreScrollView).setZoomRect(rect)
    }

    fun setRatio(f: Float) {
        (findCachedView(ViewIds.mDragMoreScrollView) as DragMoreScrollView).setRatio(f)
    }

    /**
     * Glide shows the blank mipmap while loading and on failure, and keeps the transformed
     * resource in its disk cache.
     */
    fun loadImage(path: String, glideRequests: GlideRequests) {
        glideRequests.asBitmap()
                .load(path)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.mipmap.ic_pic_blank)
                .error(R.mipmap.ic_pic_blank)
                .skipMemoryCache(false)
                .into(findCachedView(ViewIds.iv_pre) as PhotoView)
    }

    fun setOnStatusChangeListener(listener: DragMoreScrollView.StatusChangeListener) {
        (findCachedView(ViewIds.mDragMoreScrollView) as DragMoreScrollView).setOnStatusChangeListener(listener)
    }

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        // A stored null counts as a miss, so an id that is not found is searched again on every
        // call.
        if (view == null) {
            view = this.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Returning false from both touch methods means this layout never consumes an event itself, so
     * unhandled events go back up to the parent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }
}
