/*
 * Declares one callback reporting whether the device is now connected.
 */
package unnamed

interface DeviceStatusListener : CallbackBase {
    fun onStatusChanged(connected: Boolean)
}
