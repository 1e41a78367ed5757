/*
 * Fades pages by distance from the centre: alpha is the square root of 1 − |position|, floored at
 * zero, so position 0.5 gives about 0.71.
 */
package iot.chinamobile.rearview.ui.activity

import android.support.v4.view.ViewPager
import android.view.View

object AlphaPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val scaleFactor = Math.max(0f, 1 - Math.abs(position))
        page.alpha = Math.sqrt(scaleFactor.toDouble()).toFloat()
    }
}
