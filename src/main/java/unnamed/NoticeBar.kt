/*
 * Shows a transient notice bar on an activity. with(activity) makes a builder whose setters return
 * it for chaining. showSuccess or showFailure then builds a new TextView from the current
 * settings, adds it to the top of the activity's content view and schedules its removal after
 * duration milliseconds. Each call adds its own bar, so the same builder can be shown again.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A bar shown over the top of an activity's content for a while: an icon and a text on a green
 * (success) or red (failure) background. A dismissible bar also closes when tapped.
 */
class NoticeBar private constructor(private val activity: Activity) {
    private var icon = 0
    private var duration = 2000L
    private var dismissible = false
    private var text: CharSequence = ""

    fun setIcon(icon: Int) = apply { this.icon = icon }

    fun setDuration(duration: Long) = apply { this.duration = duration }

    fun setDismissible(dismissible: Boolean) = apply { this.dismissible = dismissible }

    fun setText(text: CharSequence) = apply { this.text = text }

    fun showSuccess() = show(SUCCESS_COLOR)

    fun showFailure() = show(FAILURE_COLOR)

    private fun show(color: Int) {
        // Without a content view, nothing is shown and nothing is scheduled.
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // 12 dp in pixels for the current density, e.g. 36 at density 3.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, activity.resources.displayMetrics).toInt()
        val bar = TextView(activity)
        bar.text = text
        bar.setTextColor(Color.WHITE)
        bar.setBackgroundColor(color)
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setPadding(padding, padding, padding, padding)
        bar.compoundDrawablePadding = padding
        // An icon of 0 leaves the bar without a drawable.
        bar.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        content.addView(bar, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        val dismiss = Runnable { content.removeView(bar) }
        if (dismissible) {
            bar.setOnClickListener {
                // Drops the pending timed removal so the tap alone takes the bar away.
                bar.removeCallbacks(dismiss)
                dismiss.run()
            }
        }
        bar.postDelayed(dismiss, duration)
    }

    companion object {
        private val SUCCESS_COLOR = Color.parseColor("#4CAF50")
        private val FAILURE_COLOR = Color.parseColor("#E53935")

        @JvmStatic
        fun with(activity: Activity) = NoticeBar(activity)
    }
}
