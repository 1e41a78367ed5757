/*
 * Callback that receives a position together with the value reported for it.
 */
package unnamed

interface IndexedValueListener {

    fun onValueChanged(pos: Int, obj: Any?)
}
