/*
 * Minimal view that is told once it is ready.
 */
package unnamed

interface SimpleView {
    fun onReady()
}
