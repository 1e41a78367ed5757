/*
 * Formats numbers with DecimalFormat to a fixed two or one decimals.
 */
package unnamed

import java.text.DecimalFormat

fun Number.keep2(keepZeros: Boolean = true): String {
    val decimalFormat = DecimalFormat("0.00")
    var result = decimalFormat.format(this)
    if (!keepZeros) {
        // The split uses the locale's separator; with keepZeros false, 3.0 becomes "3.00" and then
        // "3".
        val array = result.split(decimalFormat.decimalFormatSymbols.decimalSeparator)
        if (array[1] == "00") {
            result = array[0]
        }
    }
    return result
}

fun Number.keep1(): String {
    val decimalFormat = DecimalFormat("0.0")
    return decimalFormat.format(this)
}
