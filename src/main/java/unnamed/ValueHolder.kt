/*
 * Holds a single read-only value as an ImmutableHolder, covariant in its type.
 */
package unnamed

class ValueHolder<out T>(val value: T) : ImmutableHolder<T>()
