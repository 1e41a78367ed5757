/*
 * Shows the flow packages that can be bought for one vehicle terminal's SIM card in a three-column
 * grid, and opens payment when one is tapped. newInstance stores the terminal in the arguments,
 * and its ICCID keys each query that the presenter makes, with results coming back through
 * loadCallback. The shared refreshing flag marks pull-to-refresh loads, which skip the loading
 * dialog. renderState then shows either the grid or an empty/error panel.
 */
package iot.chinamobile.rearview.ui.fragment

import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.GridLayoutManager

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.FlowPackage
import iot.chinamobile.rearview.model.bean.FlowPackageResult
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.ui.activity.traffic.MyTrafficInfoActivity
import iot.chinamobile.rearview.ui.activity.traffic.OrderPayActivity
import iot.chinamobile.rearview.ui.adapters.TrafficBuyAdapter

import kotlinx.android.synthetic.main.fragment_traffic_buy.*

import unnamed.Logger
import unnamed.ResultCallback
import unnamed.TrafficInfoPresenter
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import unnamed.goneView
import unnamed.showView

/**
 * 流量购买
 */
class TrafficBuyFragmentJob : RearJobBaseFragment() {

    /**
     * Null when the arguments are missing or hold another type; then no query is made and payment
     * gets an empty ICCID.
     */
    private val terminal: VehicleIntelligentTerminal? by lazy {
        arguments?.getParcelable<Parcelable>(ARG_PARAM1) as? VehicleIntelligentTerminal
    }

    private val presenter: TrafficInfoPresenter by lazy {
        // The host activity must be a MyTrafficInfoActivity, or this cast throws on first use.
        TrafficInfoPresenter(activity as MyTrafficInfoActivity)
    }

    private val trafficAdapter: TrafficBuyAdapter by lazy {
        // context!! needs the fragment attached when the adapter is first touched.
        TrafficBuyAdapter(context!!) { flowPackage ->
            OrderPayActivity.start(
                activity as MyTrafficInfoActivity,
                flowPackage,
                terminal?.simcard?.iccid ?: ""
            )
        }
    }

    companion object {
        private const val ARG_PARAM1 = "param1"

        fun newInstance(terminal: VehicleIntelligentTerminal) =
            TrafficBuyFragmentJob().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_PARAM1, terminal)
                }
            }
    }

    /**
     * Set only by the pull-to-refresh listener and cleared in onFinish.
     */
    private var refreshing = false

    override fun getState(): Int = R.layout.fragment_traffic_buy

    override fun onVisibilityChanged(visible: Boolean) {
        // Fetches on every change, whether visible is true or false.
        fetchPackages()
    }

    override fun onDisconnect() {
        // Only pull-to-refresh is offered, not paging.
        refresh.setEnableLoadMore(false)
        refresh.setOnRefreshListener(OnRefreshListener {
            refreshing = true
            fetchPackages()
        })

        traffic_buy_recycler.layoutManager = GridLayoutManager(context, 3)
        traffic_buy_recycler.adapter = trafficAdapter

    }

    private fun fetchPackages() {
        // If the terminal, its SIM card or the ICCID is null, no request is sent and no callback
        // runs.
        terminal?.simcard?.iccid?.also {
            presenter.queryFlowPackages(it, loadCallback)
        }
    }

    private val loadCallback = object : ResultCallback<FlowPackageResult> {

        override fun onRequestStart() {
            if (!refreshing) {
                showLoadingDialog()
            }
        }

        override fun onFinish() {
            hideLoadingDialog()
            // Safe call because the view may already be destroyed when the request ends.
            refresh?.finishRefresh()
            refreshing = false
        }

        override fun onSuccess(result: FlowPackageResult?) {
            Logger.info("traffic.. buy ${result?.flowPackages?.joinToString {
                it.toString()
            }}")
            result?.run {
                // An empty or null list shows the empty panel; a non-empty one shows the grid and
                // fills the adapter. A null result leaves the screen unchanged.
                renderState(true, flowPackages.isNullOrEmpty())
                if (!flowPackages.isNullOrEmpty()) {
                    trafficAdapter.setTrafficList(flowPackages as MutableList<FlowPackage>)
                }
            }
        }

        override fun onError2(result: ErrorResult?) {
            Logger.error("traffic.. buy ${result?.errorMsg}")
            (activity as? MyTrafficInfoActivity).run {
                // Shows the error panel even if the activity cast yields null, since renderState
                // belongs to the fragment.
                renderState(false, true)
            }
        }
    }

    private fun renderState(state: Boolean, empty: Boolean) {
        // Synthetic view lookups need a live view, so updates are skipped after it is destroyed.
        if (view == null) return
        if (!state || empty) {
            traffic_buy_recycler.goneView()
            root_empty.showView()
        } else {
            traffic_buy_recycler.showView()
            root_empty.goneView()
        }

        iv_status.setImageResource(
            if (state) R.mipmap.icon_traffic_empty else R.mipmap.icon_traffic_error
        )
        // Success inserts the your_traffic_list text into the cotent_nothing format; failure shows
        // the network message.
        tv_describe.text = when (state) {
            true -> String.format(
                getString(R.string.cotent_nothing),
                getString(R.string.your_traffic_list)
            )
            else -> getString(R.string.network_poor_try_again_later)
        }
    }
}
