/*
 * Enumerates seven upload reasons; the trailing comma after UPLOAD_PICTURE is valid Kotlin.
 */
package unnamed

enum class UploadReason {
    USER_UPLOAD, COLLISION, PARKING, PARKING_GUARD, TAKE_PICTURE, CALL_HELP, UPLOAD_PICTURE,
}
