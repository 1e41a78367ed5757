/*
 * Holds two process-wide switches: suspended is freely writable, while isReady changes only
 * through enable and disable.
 */
package unnamed

object UpdateFlags {
    var suspended: Boolean = false
    var isReady: Boolean = false
        private set

    fun suspend() {
        suspended = true
    }

    fun resume() {
        suspended = false
    }

    fun enable() {
        isReady = true
    }

    fun disable() {
        isReady = false
    }
}
