/*
 * Paired start and stop tracking commands; TrackStaticsCallback inherits both.
 */
package unnamed

interface TrackingControl {
    fun startTracking()
    fun stopTracking()
}
