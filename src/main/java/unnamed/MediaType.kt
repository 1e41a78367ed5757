/*
 * Enumerates the two media kinds used here: video and photo.
 */
package unnamed

enum class MediaType {
    VIDEO, PHOTO
}
