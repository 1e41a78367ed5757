/*
 * Binds each EtcTrade into a trade-history row showing address, trade time and amount. The click
 * callback goes to RearAdapter, and each field is formatted by a helper.
 */
package iot.chinamobile.rearview.ui.adapters

import android.content.Context
import android.view.View
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.EtcTrade
import kotlinx.android.synthetic.main.item_etc_trade_history.view.*
import unnamed.DateUtils
import unnamed.PayTextFormatter
import unnamed.unknownIfNull

class EtcHistoryAdapter(context: Context, val click: (EtcTrade) -> Unit) :
    RearAdapter<EtcTrade>(context, click) {
    override fun getLayoutId(): Int =
        R.layout.item_etc_trade_history

    override fun bindItem(bean: EtcTrade, position: Int, item: View) {
        // A null address goes through unknownIfNull instead of being shown directly.
        item.addressTv.text = bean.address.unknownIfNull()
        item.dateTv.text = DateUtils.formatTradeTime(bean.tradeTime)
       // The formatter gets the whole trade, not just an amount field.
       item.feeTv.text = PayTextFormatter.formatTradeAmount(bean)
    }
}
