/*
 * Row that shows a ChoiceItem's name beside a radio button and calls a callback when the user
 * checks it. bind stores the item and the callback, then refresh syncs the views with the listener
 * detached, so programmatic state changes don't trigger the callback.
 */
package iot.chinamobile.rearview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.deviceTerminal.ChoiceItem

class SettingChoiceItem(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var choice: ((ChoiceItem) -> Unit)? = null

    private val inflater: LayoutInflater by lazy { LayoutInflater.from(context) }
    var item: ChoiceItem? = null

    init {
        inflater.inflate(R.layout.layout_settings_choice, this)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs)

    fun bind(item: ChoiceItem, choice: (ChoiceItem) -> Unit) {
        this.item = item
        this.choice = choice
        refresh()
    }

    private fun refresh() {
        findViewById<RadioButton>(R.id.choiceRb)?.run {
            // Detaching first keeps the isChecked assignment below from reporting the stored state
            // back through the callback.
            setOnCheckedChangeListener(null)
        }
        findViewById<TextView>(R.id.nameTv)?.run {
            text = item?.name
        }
        findViewById<RadioButton>(R.id.choiceRb)?.apply {
            isChecked = item?.isChecked == true
        }
        findViewById<RadioButton>(R.id.choiceRb)?.run {
            // Only a change to checked invokes the callback; unchecking is ignored.
            setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    item?.let { item -> choice?.invoke(item) }
                }
            }
        }
    }

    fun setChecked(isChecked: Boolean) {
        // The listener stays attached here, so switching to checked after bind fires the callback.
        findViewById<RadioButton>(R.id.choiceRb).isChecked = isChecked
    }
}
