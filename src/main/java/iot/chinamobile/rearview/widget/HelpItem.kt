package iot.chinamobile.rearview.widget

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * One help topic entry; its text (android:text) is the topic title.
 */
class HelpItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun getTitle(): String = text.toString()
}
