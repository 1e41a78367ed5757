/*
 * Decorates a RecyclerView with a divider after each attached child: getItemOffsets reserves the
 * space and onDraw paints into it. The divider is the theme's listDivider drawable. The
 * four-argument constructor adds a filled Paint of a chosen colour and thickness, so both may be
 * drawn for one item. The orientation fixed at construction selects which drawing method runs.
 */
package iot.chinamobile.rearview.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View

class RecycleViewDivider : RecyclerView.ItemDecoration {

    companion object {

        /**
         * Single-entry attribute array, so index 0 of the styled attributes read in the
         * constructor is the theme's listDivider.
         */
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
    }

    /**
     * Delegates first, so the theme drawable still loads and the paint is drawn in addition to it.
     */
    constructor(context: Context, orientation: Int, height: Int, color: Int) : this(context, orientation) {
        dividerHeight = height

        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint!!.color = color

        paint!!.style = Paint.Style.FILL
    }

    private var divider: Drawable? = null

    private var paint: Paint? = null

    /**
     * Pixel thickness, used both as the reserved offset and as each divider's painted size.
     */
    private var dividerHeight = 2

    private val orientation: Int

    constructor(context: Context, orientation: Int) {
        if (orientation != RecyclerView.VERTICAL && orientation != RecyclerView.HORIZONTAL) {
            throw IllegalArgumentException("请输入正确的参数！")
        }
        // The TypedArray must be recycled once the drawable is read, because the framework pools
        // these arrays.
        val a = context.obtainStyledAttributes(ATTRS)
        divider = a.getDrawable(0)
        a.recycle()
        this.orientation = orientation
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Reserves dividerHeight pixels below every item whatever the orientation; the left, top
        // and right offsets are zeroed.
        outRect.set(0, 0, 0, dividerHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        if (orientation == RecyclerView.VERTICAL)
            drawVertical(c, parent)
        else
            drawHorizontal(c, parent)

    }

    /**
     * 绘制横向 item 分割线
     */
    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        val left = parent.paddingLeft
        val right = parent.measuredWidth - parent.paddingRight
        val childSize = parent.childCount
        for (i in 0 until childSize) {
            val child = parent.getChildAt(i)
            val layoutParams = child.layoutParams as RecyclerView.LayoutParams
            // A child whose bottom is 100, with a bottom margin of 4 and dividerHeight 2, gets a
            // line spanning y 104 to 106 across the padded width.
            val top = child.bottom + layoutParams.bottomMargin
            val bottom = top + dividerHeight
            if (divider != null) {
                divider!!.setBounds(left, top, right, bottom)
                divider!!.draw(canvas)
            }
            if (paint != null) {
                canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint!!)
            }
        }
    }

    /**
     * 绘制纵向 item 分割线
     */
    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        val top = parent.paddingTop
        val bottom = parent.measuredHeight - parent.paddingBottom
        val childSize = parent.childCount
        for (i in 0 until childSize) {
            val child = parent.getChildAt(i)
            val layoutParams = child.layoutParams as RecyclerView.LayoutParams
            val left = child.right + layoutParams.rightMargin
            val right = left + dividerHeight
            if (divider != null) {
                divider!!.setBounds(left, top, right, bottom)
                divider!!.draw(canvas)
            }
            if (paint != null) {
                canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint!!)
            }
        }
    }
}
