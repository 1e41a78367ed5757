package unnamed

/**
 * Kinds of cloud picture; the name is what a cloud album page asks the server for.
 */
enum class CloudAlbumType {
    USER_UPLOAD, PARKING_GUARD, PARKING, COLLISION
}
