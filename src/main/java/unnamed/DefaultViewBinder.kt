package unnamed

import android.text.Spannable
import android.text.SpannableString

/**
 * Shows the item's toString() as plain text.
 */
class DefaultViewBinder : SpinnerTextFormatter {
    override fun format(item: Any?): Spannable = SpannableString(item.toString())
}
