package iot.chinamobile.rearview.widget

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet

/**
 * EditText that drops emoji and other symbol characters as they are typed or pasted. Filters
 * given in the layout (such as maxLength) stay in place.
 */
class FilterEditext @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        filters = filters + InputFilter { source, start, end, _, _, _ ->
            val kept = StringBuilder()
            for (i in start until end) {
                val c = source[i]
                val type = Character.getType(c)
                if (type != Character.SURROGATE.toInt() && type != Character.OTHER_SYMBOL.toInt()) kept.append(c)
            }
            // null keeps the source unchanged
            if (kept.length == end - start) null else kept
        }
    }

    /**
     * Runs doAfter with the text after each change.
     */
    fun setDoAfter(doAfter: (Editable) -> Unit) {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) = doAfter(s)
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }
}
