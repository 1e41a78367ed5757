/*
 * Sealed, covariant base; DefaultCallback is its shown subclass.
 */
package unnamed

sealed class ImmutableHolder<out T>
