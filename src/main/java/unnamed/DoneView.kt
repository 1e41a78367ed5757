/*
 * LoadingView3 callback that adds a single onDone completion signal.
 */
package unnamed

interface DoneView : LoadingView3 {
    fun onDone()
}
