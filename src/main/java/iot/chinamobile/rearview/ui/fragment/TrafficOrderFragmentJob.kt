/*
 * Shows a terminal's traffic order history in a list that pages through load-more gestures, and
 * swaps to an empty or error panel when there is nothing to show. The terminal comes from the
 * fragment arguments, and loadData passes its SIM card's ICCID to the presenter. The presenter
 * reports back through orderCallback, which fills or extends the adapter and calls updateState.
 * The refresh listeners set the refreshing and loadMore flags and the companion's pageIndex before
 * each load, and the callback reads and resets them.
 */
package iot.chinamobile.rearview.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.FlowOrder
import iot.chinamobile.rearview.model.bean.TrafficOrderHistoryResult
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.ui.activity.traffic.ActivingActivity
import iot.chinamobile.rearview.ui.activity.traffic.MyTrafficInfoActivity
import iot.chinamobile.rearview.ui.activity.traffic.OrderDetailActivity
import iot.chinamobile.rearview.ui.adapters.TrafficOrderAdapter

import kotlinx.android.synthetic.main.fragment_traffic_order.*

import unnamed.Logger
import unnamed.ResultCallback
import unnamed.TrafficInfoPresenter
import unnamed.getTerminalShowName
import unnamed.goneView
import unnamed.showView

class TrafficOrderFragmentJob : RearJobBaseFragment() {

    /**
     * Null when the arguments are missing or hold another type; loadData then sends no request.
     */
    private val terminal by lazy {
        arguments?.getParcelable<VehicleIntelligentTerminal>(PARM1) as? VehicleIntelligentTerminal
    }

    private val presenter by lazy {
        // The hosting activity must be a MyTrafficInfoActivity, or the cast throws on first use.
        TrafficInfoPresenter(activity as MyTrafficInfoActivity)
    }

    /**
     * If context is null on first access, the lazy value stays null for good, and every adapter
     * call below is skipped.
     */
    private val orderAdapter by lazy {
        context?.let {
            // An order's activate entry opens ActivingActivity with the order and the terminal's
            // name; orders without a uuid do nothing when clicked.
            TrafficOrderAdapter(it, { order -> startActivity(Intent(it, ActivingActivity::class.java).putExtra("traffic", order).putExtra("deviceRemarkName", terminal?.getTerminalShowName())) }) { order ->
                order.uuid?.let { OrderDetailActivity.start(activity as MyTrafficInfoActivity, it) }
            }
        }
    }

    /**
     * Set by both refresh listeners so the callback skips the loading dialog; onFinish clears it.
     */
    private var refreshing = false

    /**
     * Chooses between appending and replacing rows, and whether an empty page shows the
     * no-more-orders toast.
     */
    private var loadMore = false

    private val orderCallback = object : ResultCallback<TrafficOrderHistoryResult> {
        override fun onRequestStart() {
            if (!refreshing) showLoadingDialog()
        }

        override fun onFinish() {
            // Both animations are stopped because the callback can't tell which gesture started
            // the request.
            refresh?.finishRefresh()
            refresh?.finishLoadMore()
            hideLoadingDialog()
            refreshing = false
        }

        override fun onSuccess(t: TrafficOrderHistoryResult?) {
            t?.let {
                Logger.debug("traffic.. order $it")
                // An empty or missing list counts as a successful empty result, e.g. a blank page
                // gives updateState(true, true).
                updateState(true, it.flowOrders.isNullOrEmpty())

                if (!it.flowOrders.isNullOrEmpty()) {
                    when (loadMore) {
                        true -> orderAdapter?.addData(it.flowOrders as MutableList<FlowOrder>)
                        else -> orderAdapter?.setData(it.flowOrders as MutableList<FlowOrder>)
                    }

                }
            }
        }

        override fun onError2(error: ErrorResult?) {
            Logger.error("traffic.. order ${error?.errorMsg}")
            // a failed load-more rolls the page back
            if (pageIndex > 1 && loadMore){
                pageIndex--
            }
            // Keeps the index at 1 or more, e.g. a failed first page leaves it at 1.
            if (pageIndex < 1){
                pageIndex = 1
            }
            activity
            updateState(false, true)
        }
    }

    fun loadData() {
        terminal?.simcard?.iccid
                ?.let { presenter.queryTrafficOrderHistory(it, orderCallback) }
    }

    override fun onDisconnect() {
        pageIndex = 1
        rv_order.layoutManager = LinearLayoutManager(context)
        rv_order.adapter = orderAdapter
        refresh.setOnRefreshListener {
            refreshing = true
            loadMore = false
            pageIndex = 1
            loadData()
        }

        refresh.setOnLoadMoreListener {
            refreshing = true
            loadMore =true
            // The page advances before the request, so onError2 has to undo it.
            pageIndex++
            loadData()
        }

        refresh.setEnableLoadMore(true)
        // Only the load-more gesture is enabled; pageIndex returns to 1 only here or through the
        // refresh listener.
        refresh.setEnableRefresh(false)
    }


    override fun onLazyLoad(isFirst: Boolean) {
        loadData()
    }

    /**
     * Three outcomes: rows arrived shows the list; a failure shows the error panel; an empty
     * success keeps the current list, turns off load-more and, when paging, shows a toast.
     */
    private fun updateState(result: Boolean, isEmpty: Boolean) {
        // The synthetic view accessors need a live view, so callbacks that arrive after the view
        // is destroyed stop here.
        if (view == null) return
        if (result && !isEmpty) {
            refresh.setEnableLoadMore(true)
            rv_order.showView()
            root_empty.goneView()
        } else {
            refresh.setEnableLoadMore(false)
            if (!result) {
                rv_order.goneView()
                root_empty.showView()
            } else {
                if (isEmpty) {
                    if (loadMore){
                        val msg = getString(R.string.no_more_orders)
                        context?.let { Toast.makeText(it,msg,Toast.LENGTH_SHORT).show() }
                    }
                }
            }
        }

        tv_describe?.let {
            // The text depends only on result: empty wording on success, network wording on
            // failure.
            val msg = if (result) {
                String.format(getString(R.string.cotent_nothing),
                        getString(R.string.your_orders))
            } else {
                getString(R.string.network_poor_try_again_later)
            }
            it.text = msg
        }

        iv_status?.setImageResource(
                if (result) R.mipmap.icon_traffic_empty else R.mipmap.icon_traffic_error)
    }

    override fun getState(): Int = R.layout.fragment_traffic_order


    companion object {

        private const val PARM1 = "param1"

        /**
         * Lives in the companion object, so every instance of this fragment shares and changes the
         * same page counter.
         */
        var pageIndex = 1

        /**
         * Stores the terminal as a Parcelable under PARM1, where the lazy terminal property reads
         * it back.
         */
        fun newInstance(terminal: VehicleIntelligentTerminal): TrafficOrderFragmentJob {
            val fragment = TrafficOrderFragmentJob()
            val args = Bundle()
            args.putParcelable(PARM1, terminal)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
