/*
 * Vertical index bar that draws each string of characters in an equal band and reports the band
 * under a dragging finger. dispatchTouchEvent maps the touch y to an index, highlights that entry,
 * shows it in an optional TextView and notifies the listener when the index changes; lifting the
 * finger clears the highlight. Its height is set to two thirds of the ScreenUtils screen height.
 */
package iot.chinamobile.rearview.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import unnamed.Logger
import unnamed.ScreenUtils

class SideBar : View {

    private var listener: OnTouchingLetterChangedListener? = null
    private var textView: TextView? = null
    /**
     * Index of the highlighted entry, or -1 when no touch is active.
     */
    private var selectedIndex = -1
    private val paint = Paint()

    /**
     * Starting with one entry keeps characters.size above zero. An empty list from
     * updateCharacters leaves onDraw with nothing to draw.
     */
    var characters: ArrayList<String> = arrayListOf("")

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setTextView(mTextDialog: TextView) {
        textView = mTextDialog
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val height = height
        val width = width
        Logger.info("RearviewMirror", "draw    height = $height    width = $width")
        if (characters.isEmpty()) return
        // Integer division: a 520 px bar with 26 entries gives bands of 20 px, and entry i sits on
        // baseline 20 * (i + 1), the bottom of its band.
        val singleHeight = height / characters.size
        for (i in 0 until characters.size) {
            with(paint) {
                color = Color.rgb(33, 65, 98)
                typeface = Typeface.DEFAULT_BOLD
                isAntiAlias = true
                textSize = ScreenUtils.sp2px(context,12f).toFloat()
                if (i == selectedIndex) {
                    color = Color.parseColor("#3399ff")
                    isFakeBoldText = true
                }
                val xPos = width / 2 - measureText(characters[i]) / 2
                val yPos = (singleHeight * i + singleHeight).toFloat()
                canvas.drawText(characters[i], xPos, yPos, this)
                // reset clears every paint setting, which is why colour, typeface and size are
                // reassigned on each pass and the highlight does not carry over to the next entry.
                reset()
            }
        }
    }

    private fun measureSize(defaultSize: Int, measureSpec: Int): Int {
        var result = defaultSize
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        Logger.debug("YViewWidth", "---speSize = $specSize")
        when (specMode) {
            MeasureSpec.UNSPECIFIED -> {
                //如果没有指定大小，就设置为默认大小
                Logger.debug("YViewWidth", "---speMode = UNSPECIFIED")
                result = Math.max(result, specSize)
            }
            MeasureSpec.AT_MOST -> {
                result = ScreenUtils.dp2px(context,30f)
                Logger.debug("YViewWidth", "---speMode = AT_MOST")
            }
            MeasureSpec.EXACTLY -> {
                Logger.debug("YViewWidth", "---speMode = EXACTLY")
                result = specSize
            }
        }
        return result
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure runs first, but its result is replaced by the dimensions set below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val screenHeight = ScreenUtils.heightProvider().invoke(context)
        val width = measureSize(minimumWidth, widthMeasureSpec)
        Logger.info("RearviewMirror", "screenHeight = $screenHeight  width = $measuredHeight")
        // A 1920 px screen height gives a bar 1280 px tall, regardless of the height spec.
        setMeasuredDimension(width, screenHeight * 2 / 3)
    }

    @SuppressLint("WrongConstant")
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        val y = event.y
        val oldSelectedIndex = selectedIndex
        val listener = listener
        // Scales y to an entry: y 250 on a 520 px bar with 26 entries gives 12.5, truncated to 12.
        // toInt truncates toward zero, so a y slightly above the top still maps to 0.
        val tempSelectedIndex = (y / height * characters.size).toInt()
        when (action) {
            MotionEvent.ACTION_UP -> {
                // Lifting the finger clears the background, drops the highlight and hides the
                // TextView; every other action goes through the branch below.
                setBackgroundDrawable(ColorDrawable(0x00000000))
                selectedIndex = -1
                invalidate()
                textView?.run { visibility = View.INVISIBLE }
            }
            else -> {
                // Dragging within one band therefore notifies the listener only once; indices
                // outside the list are ignored.
                if (oldSelectedIndex != tempSelectedIndex) {
                    if (tempSelectedIndex in 0 until characters.size) {
                        listener?.onTouchingLetterChanged(characters[tempSelectedIndex])
                        textView?.run {
                            text = characters[tempSelectedIndex]
                            visibility = View.VISIBLE
                        }
                        selectedIndex = tempSelectedIndex
                        invalidate()
                    }
                }
            }
        }
        // Always consuming, without calling super, keeps the whole gesture in this view and
        // bypasses onTouchEvent and any OnTouchListener.
        return true
    }

    fun setOnTouchingLetterChangedListener(onTouchingLetterChangedListener: OnTouchingLetterChangedListener) {
        listener = onTouchingLetterChangedListener
    }

    fun updateCharacters(data: ArrayList<String>) {
        // Keeps the given list object itself and redraws with the new entries.
        characters = data
        invalidate()
    }

    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(s: String)
    }
}
