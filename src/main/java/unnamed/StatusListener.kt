/*
 * Declares a callback for disconnect events plus a query for an integer state.
 */
package unnamed

interface StatusListener {
    fun onDisconnect()
    fun getState(): Int
}
