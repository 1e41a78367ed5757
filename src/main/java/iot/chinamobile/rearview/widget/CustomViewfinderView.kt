package iot.chinamobile.rearview.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.journeyapps.barcodescanner.ViewfinderView

/**
 * Scanner viewfinder that reports a tap below the scan frame to the input callback (the place to
 * switch to typing the code by hand).
 */
class CustomViewfinderView(context: Context, attrs: AttributeSet?) : ViewfinderView(context, attrs) {

    private var inputCallback: (() -> Unit)? = null

    fun setInputView(callback: () -> Unit) {
        inputCallback = callback
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val frame = framingRect ?: return super.onTouchEvent(event)
        val callback = inputCallback ?: return super.onTouchEvent(event)
        if (event.y <= frame.bottom) return super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP) callback.invoke()
        return true
    }
}
