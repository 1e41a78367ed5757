package unnamed

import android.content.Context
import android.widget.ListAdapter

/**
 * Spinner adapter over another ListAdapter's items. Like NiceSpinnerAdapter, the drop-down leaves
 * out the selected item.
 */
class AdapterSpinnerAdapter(
    context: Context,
    private val baseAdapter: ListAdapter,
    textColor: Int,
    backgroundResId: Int,
    viewBinder: ViewBinder
) : BaseSpinnerAdapter<Any>(context, textColor, backgroundResId, viewBinder) {

    override fun getCount(): Int = baseAdapter.count - 1

    override fun getItem(position: Int): Any =
        if (position >= selectedPosition) baseAdapter.getItem(position + 1) else baseAdapter.getItem(position)

    override fun getItemAt(position: Int): Any = baseAdapter.getItem(position)
}
