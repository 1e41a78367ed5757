/*
 * Enumerates six event types, from CRASH to UPLOAD_VIDEO, in declaration order.
 */
package unnamed

enum class EventType {
    CRASH, USER_UPLOAD, PARKING_GUARD, ILLEGAL, CALL_HELP, UPLOAD_VIDEO
}
