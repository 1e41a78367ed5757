/*
 * Shows one ETC trade on a detail screen. launch parcels the trade into the intent under "trade",
 * and tradeBean reads it back lazily when setupViews first uses it. setupViews then fills each
 * text view from the trade's fields.
 */
package iot.chinamobile.rearview.ui.activity

import android.app.Activity
import android.content.Intent
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.EtcTrade
import kotlinx.android.synthetic.main.activity_etc_trade_detail.*
import unnamed.DateUtils
import unnamed.safeText as setSafeText

class EtcTradeDetailActivity : RearviewBaseActivity() {
    companion object {
        fun launch(activity: Activity, bean: EtcTrade) {
            val intent = Intent(activity, EtcTradeDetailActivity::class.java)
            intent.putExtra("trade", bean)
            activity.startActivity(intent)
        }
    }

    /**
     * Lazy, so the extra is read once, on first access, after the intent is available; the key
     * must match the one written in launch.
     */
    private val tradeBean: EtcTrade by lazy {
        intent.getParcelableExtra<EtcTrade>("trade")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_etc_trade_detail
    }

    override fun setupViews() {
        super.setupViews()

        // Only a tradeType of SAVE_MONEY gets the first result text; any other value, including
        // null, gets the second.
        tradeBean.let { trade ->
            val tradeResult = when (trade.tradeType) {
                "SAVE_MONEY" -> "圈存成功"
                else -> {
                    "消费成功"
                }
            }
            resultTv.setSafeText(tradeResult)
            moneyTv.text = "${trade.tradeAmount}"
            tradeAddressTv.setSafeText(trade.address)
            tradeDateTv.setSafeText(DateUtils.formatDate(trade.tradeTime))
            tradeNoTv.setSafeText(trade.onLineTradeSerial)
            deviceNoTv.setSafeText(trade.terminalCode)
        }
    }
}
