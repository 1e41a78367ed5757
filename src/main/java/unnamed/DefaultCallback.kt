/*
 * Because T is covariant, Nothing lets this object fit any ImmutableHolder.
 */
package unnamed

object DefaultCallback : ImmutableHolder<Nothing>()
