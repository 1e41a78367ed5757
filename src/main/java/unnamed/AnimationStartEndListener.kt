/*
 * Turns Animator listener events into two callbacks, running doStart when the animation starts and
 * doEnd when it ends.
 */
package unnamed

import android.animation.Animator

class AnimationStartEndListener(
    private val doStart: () -> Unit,
    private val doEnd: () -> Unit
) : Animator.AnimatorListener {
    /**
     * Left empty; an Animator that is cancelled still calls onAnimationEnd afterward, so doEnd
     * runs then too.
     */
    override fun onAnimationCancel(animation: Animator?) {}

    override fun onAnimationRepeat(animation: Animator?) {}

    override fun onAnimationStart(animation: Animator?) {
        doStart()
    }

    override fun onAnimationEnd(animation: Animator?) {
        doEnd()
    }
}
