package iot.chinamobile.rearview.widget.album

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * Holds one album picture and lets it be dragged vertically. Dragging down shrinks the picture
 * and fades the background (onTransition); released far enough, the picture zooms into the zoom
 * rect and onFinish follows, otherwise it springs back (onIdle). Dragging up far enough calls
 * onDragMoreTriggered. Horizontal moves are left to the pager.
 */
class DragMoreScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    interface StatusChangeListener {
        fun onDragMoreTriggered()

        /**
         * @param i background alpha for the drag, 255 at rest down to 0
         */
        fun onTransition(i: Int)

        fun onFinish()

        fun onIdle()
    }

    private var listener: StatusChangeListener? = null
    private var zoomRect = Rect()
    /** Width / height of the picture; 0 or invalid means the child's own shape. */
    private var ratio = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    fun setZoomRect(rect: Rect) {
        zoomRect = rect
    }

    fun setRatio(f: Float) {
        ratio = f
    }

    fun setOnStatusChangeListener(listener: StatusChangeListener) {
        this.listener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> startDragIfVertical(ev)
        }
        return dragging
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                startDragIfVertical(ev)
                if (dragging) follow(ev.y - downY)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) release(ev.y - downY)
                dragging = false
            }
        }
        return true
    }

    private fun startDragIfVertical(ev: MotionEvent) {
        if (dragging || ev.pointerCount > 1) return
        val dx = ev.x - downX
        val dy = ev.y - downY
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) * 2) {
            dragging = true
            parent?.requestDisallowInterceptTouchEvent(true)
        }
    }

    private fun picture(): View? = if (childCount > 0) getChildAt(0) else null

    /**
     * Down: the picture follows the finger and shrinks to at most half size. Up: it moves a third
     * of the distance.
     */
    private fun follow(dy: Float) {
        val child = picture() ?: return
        if (dy > 0) {
            val fraction = Math.min(1f, dy / Math.max(1, height))
            val scale = 1 - fraction / 2
            child.translationY = dy
            child.scaleX = scale
            child.scaleY = scale
            listener?.onTransition((255 * (1 - fraction)).toInt())
        } else {
            child.translationY = dy / 3
        }
    }

    private fun release(dy: Float) {
        val child = picture() ?: return
        when {
            dy > height / 4f -> zoomOut(child)
            -dy > height / 8f -> {
                listener?.onDragMoreTriggered()
                springBack(child)
            }
            else -> springBack(child)
        }
    }

    private fun springBack(child: View) {
        child.animate().translationX(0f).translationY(0f).scaleX(1f).scaleY(1f).setDuration(200)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        listener?.onIdle()
                    }
                }).start()
        listener?.onTransition(255)
    }

    /**
     * The picture's fitted size inside the child (from the ratio) is scaled to the zoom rect's width
     * and its centre moved onto the rect's centre, then onFinish is called.
     */
    private fun zoomOut(child: View) {
        val cw = child.width.toFloat()
        val ch = child.height.toFloat()
        val pictureWidth = if (ratio > 0 && !ratio.isInfinite() && ch > 0 && cw / ch > ratio) ch * ratio else cw
        val scale = if (pictureWidth > 0) zoomRect.width() / pictureWidth else 0f
        val tx = zoomRect.exactCenterX() - (child.left + cw / 2)
        val ty = zoomRect.exactCenterY() - (child.top + ch / 2)
        listener?.onTransition(0)
        child.animate().translationX(tx).translationY(ty).scaleX(scale).scaleY(scale).setDuration(250)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        listener?.onFinish()
                    }
                }).start()
    }
}
