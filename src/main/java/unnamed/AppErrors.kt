package unnamed

/**
 * The app's own exceptions.
 */
object AppErrors {
    /**
     * Carries an error text from a callback into a coroutine.
     */
    class MessageException(message: String?) : Exception(message)
}
