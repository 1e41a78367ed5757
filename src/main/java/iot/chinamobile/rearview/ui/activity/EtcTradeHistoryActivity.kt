/*
 * Shows the ETC card and trade history for the terminal that TerminalManager reports as connected.
 * initView wires pull-to-refresh, load-more and the card-number visibility switch, then asks the
 * presenter for that terminal's history, or shows a toast when there is no terminal. The presenter
 * answers through the EtcCallback methods. onEtcCarInfo builds full and masked card numbers,
 * onEtcTradeHistory fills or extends the list and closes the refresh indicators, and
 * onEtcCardFromAlipay shows or hides the bank-name row. fullCardNumber and maskedCardNumber hold
 * the two forms that the visibility switch toggles between.
 */
package iot.chinamobile.rearview.ui.activity

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineMvpActivity
import iot.chinamobile.rearview.model.bean.EtcCarInfoResult
import iot.chinamobile.rearview.model.bean.EtcCardBean
import iot.chinamobile.rearview.model.bean.EtcCardInfoFromAlipayResult
import iot.chinamobile.rearview.model.bean.EtcTradeHistoryResult
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.ui.adapters.EtcHistoryAdapter
import kotlinx.android.synthetic.main.activity_etc_trade_history.*
import unnamed.EtcContract
import unnamed.EtcTradeHistoryPresenter
import unnamed.Logger
import unnamed.TerminalManager
import unnamed.PayTextFormatter
import unnamed.goneView
import unnamed.safeText as setSafeText
import unnamed.showView

class EtcTradeHistoryActivity : CoroutineMvpActivity<EtcContract.EtcCallback, EtcTradeHistoryPresenter>(), EtcContract.EtcCallback {
    /**
     * Read lazily once, so a later change of connected terminal is not picked up by this screen.
     */
    private val currentTerminal: VehicleIntelligentTerminal? by lazy {
        TerminalManager.connectedTerminal
    }

    override fun createPresenter(): EtcTradeHistoryPresenter = EtcTradeHistoryPresenter()

    override fun initView() {
        visibleCheck.setOnCheckedChangeListener { buttonView, isChecked ->
            updateCardNumber(isChecked)
        }
        // Pull-to-refresh uses loadPage(uuid, false); load-more starts disabled until a page arrives.
        mFresh.setEnableLoadMore(false)
        // A refresh reloads the first page. Without a UUID no request is made, so the header is
        // closed here, because no callback would close it.
        mFresh.setOnRefreshListener {
            tuuid?.let { uuid ->
                presenter.loadPage(uuid, false)
            }
            if (tuuid == null) {
                mFresh.finishRefresh()
            }
        }
        mFresh.setOnLoadMoreListener {
            tuuid?.let {
                presenter.loadPage(it, true)
            }
        }

        etcTrades.layoutManager = LinearLayoutManager(this)
        etcTrades.adapter = adapter

        // Copied to a local because a delegated property cannot be smart-cast after the null
        // check.
        val uuid = tuuid
        if (uuid != null) {
            presenter.loadHistory(uuid)
        } else {
            // Toast through the hosting activity or fragment
            val message = "未选中车辆".toString()
            val host: Any = this
            // An activity is its own context. A fragment's context may be null, and then no toast
            // is shown. Any other host type throws.
            val context: Context? = when (host) {
                is AppCompatActivity -> host
                is Fragment -> host.context
                else -> throw IllegalArgumentException("不支持该类型 " + javaClass.simpleName)
            }
            if (context != null) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private val adapter: EtcHistoryAdapter by lazy {
        // Tapping a trade opens its detail screen.
        EtcHistoryAdapter(this, {
            EtcTradeDetailActivity.launch(this, it)
        })
    }

    /**
     * Null when no terminal is connected; every load in this screen is skipped in that case.
     */
    private val tuuid: String? by lazy {
        currentTerminal?.terminalUUID
    }
    private var cardBean: EtcCardBean? = null
    private var fullCardNumber: String = ""
    private var maskedCardNumber: String = ""

    private fun showMaskedCardNumber(bankCardNum: String) {
        // Numbers of four or fewer characters get a placeholder and leave both stored forms
        // unchanged, so the switch keeps showing whatever those forms held before.
        if (bankCardNum.isEmpty() || bankCardNum.length <= 4) {
            cardNumTv.setSafeText("未获取到卡号")
            return
        }
        val orgBankCardNum = splitByLength(bankCardNum, 4)
        // Mask everything except the last three characters
        val lrStr = splitByLength(buildString {
            for ((index, c) in bankCardNum.withIndex()) {

                Logger.instance.log("index = $index  orgBankCardNum.length - 4 = ${bankCardNum.length - 4}" +
                        " (orgBankCardNum.length - index) / 4  = ${(bankCardNum.length - index) / 4}")

                // Both conditions hold exactly when index is at most length minus 4, so all but
                // the last three characters become stars. For example, "1234567890" gives
                // "*******890", grouped as "****  ***8  90", while the full form is "1234  5678
                // 90".
                if (index <= bankCardNum.length - 4 && (bankCardNum.length - index) / 4 > 0) {
                    append("*")
                } else {
                    append(c)
                }

            }
        }, 4)
        fullCardNumber = joinParts(orgBankCardNum)
        maskedCardNumber = joinParts(lrStr)
        cardNumTv.setSafeText(maskedCardNumber)
    }

    // Joins the groups with two spaces between them
    private fun joinParts(parts: List<String>): String {
        val builder = StringBuilder()
        // No separator follows the last group, and an empty list gives an empty string.
        for (index in 0 until parts.size) {
            builder.append(parts[index])
            if (index < parts.size - 1) {
                builder.append("  ")
            }
        }
        return builder.toString()
    }

    // Cuts the text into groups of the given length; the last group may be shorter
    private fun splitByLength(text: String, length: Int): List<String> {
        val parts: MutableList<String> = ArrayList()
        // Steps from 0 by length, so "123456789" with 4 gives 1234, 5678 and 9, with the end
        // clamped to the text length for the short last group. An empty text gives an empty list.
        for (start in text.indices step length) {
            var end = start + length
            if (start >= text.length) {
                return parts
            }
            if (end >= text.length) {
                end = text.length
            }
            parts.add(text.substring(start, end))
        }
        return parts
    }

    private fun updateCardNumber(isVisible: Boolean) {
        // Until a usable card number arrives, both forms are still empty strings.
        cardNumTv.setSafeText(if (isVisible) fullCardNumber else maskedCardNumber)
    }

    override fun onEtcCarInfo(response: EtcCarInfoResult) {
        // cardBean is stored even when the card has no number; the displayed number changes only
        // when one is present.
        response.etcCardBean?.let { bean ->
            val bankCardNum = bean.cardNumber

            bankCardNum?.let {
                showMaskedCardNumber(it)
            }
            cardBean = bean
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_etc_trade_history
    }

    override fun onEtcTradeHistory(response: EtcTradeHistoryResult, loadMore: Boolean) {
        // Both indicators are closed whichever request this answers, and load-more is enabled once
        // the first page arrives.
        mFresh?.finishRefresh()
        mFresh?.finishLoadMore()
        mFresh?.setEnableLoadMore(true)

        // A null list leaves the adapter untouched. Otherwise a load-more response is appended and
        // a refresh replaces the rows.
        response.etcTradeList?.let {
            if (loadMore) {
                adapter.addData(it.toMutableList())
            } else {
                adapter.setData(it.toMutableList())
            }
        }
    }

    override fun onEtcCardFromAlipay(response: EtcCardInfoFromAlipayResult) {
        val bankNameText = PayTextFormatter.bankDisplayName(response)

        // A null display name hides the whole bank-name row instead of showing an empty label.
        if (bankNameText != null) {
            bandNameRoot.showView()
            bankNameTv.setSafeText(bankNameText)
        } else {
            bandNameRoot.goneView()
        }
    }
}
