/*
 * Encodes every combination of front, middle and back seats as three flags in that order; for
 * example, MIDDLE_BACK is false, true, true.
 */
package unnamed

enum class SeatPosition private constructor(val seatFlags: Array<Boolean>) {
    NONE(arrayOf(false, false, false)),
    FRONT(arrayOf(true, false, false)),
    MIDDLE(arrayOf(false, true, false)),
    BACK(arrayOf(false, false, true)),
    FRONT_MIDDLE(arrayOf(true, true, false)),
    FRONT_BACK(arrayOf(true, false, true)),
    MIDDLE_BACK(arrayOf(false, true, true)),
    FRONT_MIDDLE_BACK(arrayOf(true, true, true))
}
