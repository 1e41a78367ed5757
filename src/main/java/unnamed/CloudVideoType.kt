package unnamed

/**
 * Kinds of cloud video; the name is what a cloud video page asks the server for.
 */
enum class CloudVideoType {
    USER_UPLOAD, ILLEGAL, CRASH
}
