package unnamed

import android.content.Context

/**
 * Spinner adapter over a list. The drop-down leaves out the selected item: list positions at or
 * after it map to the next item. getItemAt reads the list directly.
 */
class NiceSpinnerAdapter<T>(
    context: Context,
    private val items: List<T>,
    textColor: Int,
    backgroundResId: Int,
    viewBinder: ViewBinder
) : BaseSpinnerAdapter<T>(context, textColor, backgroundResId, viewBinder) {

    override fun getCount(): Int = items.size - 1

    override fun getItem(position: Int): T =
        if (position >= selectedPosition) items[position + 1] else items[position]

    override fun getItemAt(position: Int): T = items[position]
}

/**
 * The list adapter NiceSpinner.createAdapter builds.
 */
typealias ListSpinnerAdapter<T> = NiceSpinnerAdapter<T>
