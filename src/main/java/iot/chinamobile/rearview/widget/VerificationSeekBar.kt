/*
 * A SeekBar used as a slide-to-verify control: a drag must start near the left end and finish at
 * the maximum, otherwise the thumb snaps back to zero. dispatchTouchEvent filters whole gestures
 * by where they go down, and the change listener installed in the constructor decides success on
 * release.
 */
package iot.chinamobile.rearview.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar

class VerificationSeekBar:SeekBar {
    private val touchThreshold = 150
    private var dragAllowed = true
    /**
     * A no-op until setSuccessCallback is called.
     */
    private var successCallback: () -> Unit = {}

    fun setSuccessCallback(doSuccess: () -> Unit) {
        successCallback = doSuccess

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        if (event.action == MotionEvent.ACTION_DOWN) {
            dragAllowed = true
            // A press with x above 170 px starts a rejected gesture; returning true consumes it,
            // so the SeekBar never starts tracking.
            if (x - touchThreshold > 20) {
                dragAllowed = false
                return true
            }
        }

        if (event.action != MotionEvent.ACTION_DOWN) {
            // Later events of a rejected gesture, release included, are swallowed. The next ACTION_DOWN clears the flag.
            if (!dragAllowed) {
                return true
            }
        }
        return super.dispatchTouchEvent(event)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : this(context, attrs)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {


        // Replacing this listener elsewhere would drop the reset and success behaviour, since a
        // SeekBar keeps one change listener.
        this.setOnSeekBarChangeListener(object :OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Only a release exactly at max counts; any other stop, e.g. 99 of 100, resets
                // progress to 0.
                if(seekBar.progress!=seekBar.max){
                    seekBar.progress=0
                }
                else{
                    successCallback()
                }

            }
        })
    }





}
