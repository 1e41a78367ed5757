package unnamed

import android.text.Spannable

/**
 * Turns a spinner item into the text its row shows.
 */
interface SpinnerTextFormatter {
    fun format(item: Any?): Spannable
}

/**
 * NiceSpinner names the row formatter a view binder.
 */
typealias ViewBinder = SpinnerTextFormatter
