/*
 * Renders string pairs as numbered rows, with the first value as the title and the second as the
 * summary.
 */
package iot.chinamobile.rearview.ui.adapters

import android.content.Context
import android.view.View
import iot.chinamobile.rearview.R
import kotlinx.android.synthetic.main.item_explain.view.*

class ExplainAdapter(override val context: Context) : RearAdapter<Pair<String, String>>(context) {

    override fun bindItem(bean: Pair<String, String>, position: Int, item: View) {
        // position is zero-based, so the first row reads "1.".
        item.positionTv.text = "${position + 1}."
        item.titleTv.text = bean.first
        // Every row except the last ends its summary with a semicolon, and the last ends with a
        // full stop; with three items, rows 0 and 1 get ";" and row 2 gets "。".
        if (position < items.size - 1) {
            item.summaryTv.text = "${bean.second};"
        } else{
            item.summaryTv.text = "${bean.second}。"
        }

    }


    override fun getLayoutId(): Int =
        R.layout.item_explain
}
