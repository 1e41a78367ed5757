/*
 * Wraps a callback that reports modification success with an optional message.
 */
package unnamed

interface ModifyContract {
    interface ModifyCallback : LoadingView3 {
        fun modifyResponse(success: Boolean, message: String? = null)
    }
}
