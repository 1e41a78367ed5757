package iot.chinamobile.rearview.ui.activity

/**
 * Given to the viewfinder as its input callback so that input has no effect.
 */
object NoOpInputCallback : () -> Unit {
    /**
     * No operation of the input callback.
     */
    override fun invoke() {
        // do nothing
    }
}
