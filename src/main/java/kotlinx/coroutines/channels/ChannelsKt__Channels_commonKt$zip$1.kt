/*
 * Combines two values of any type into a Pair, keeping their order.
 */
package kotlinx.coroutines.channels

internal object `ChannelsKt__Channels_commonKt$zip$1` : (Any?, Any?) -> Pair<Any?, Any?> {
    override fun invoke(t1: Any?, t2: Any?): Pair<Any?, Any?> = Pair(t1, t2)
}
