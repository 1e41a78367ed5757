/*
 * A shared do-nothing callback, usable wherever a () -> Unit is expected.
 */
package unnamed

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
