package iot.chinamobile.rearview.widget.album

import android.support.v4.view.ViewPager
import android.view.View

/**
 * Pages shrink and fade as they move away from the centre.
 */
class ZoomOutPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        if (position < -1 || position > 1) {
            // off screen
            page.alpha = 0f
            return
        }
        // position 0 gives full size; ±1 gives MIN_SCALE
        val scale = Math.max(MIN_SCALE, 1 - Math.abs(position))
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA)
    }

    private companion object {
        const val MIN_SCALE = 0.85f
        const val MIN_ALPHA = 0.5f
    }
}
