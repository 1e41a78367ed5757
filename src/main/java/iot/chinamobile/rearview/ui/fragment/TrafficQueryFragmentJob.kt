/*
 * Fetches the traffic packages for the SIM card of the terminal passed in as an argument and shows
 * them in a list, or shows an empty or error panel instead. onDisconnect wires up the list and
 * pull-to-refresh, while both fragment visibility and a pull gesture call loadTraffic. loadTraffic
 * sends the request through the presenter, and queryCallback reacts to each stage of the request.
 * The dataLoaded flag is shared by the refresh listener and the callback so that a pull-to-refresh
 * shows no loading dialog.
 */
package iot.chinamobile.rearview.ui.fragment

import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.PackageDetail
import iot.chinamobile.rearview.model.bean.TrafficQueryResult
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.ui.activity.traffic.MyTrafficInfoActivity
import iot.chinamobile.rearview.ui.adapters.MyTrafficAdapter

import kotlinx.android.synthetic.main.fragment_traffic_query.*

import unnamed.Logger
import com.scwang.smartrefresh.layout.listener.OnRefreshListener as RefreshListener
import com.scwang.smartrefresh.layout.api.RefreshLayout as RefreshSource
import unnamed.ResultCallback
import unnamed.TrafficInfoPresenter
import unnamed.goneView
import unnamed.showView

class TrafficQueryFragmentJob : RearJobBaseFragment() {
    /**
     * Lazy, so it is built on first use and is null if the fragment has no context at that moment.
     */
    private val adapter by lazy { context?.let { MyTrafficAdapter(it) } }
    /**
     * Reads the terminal stored under "param1" by newInstance; it is null if the argument is
     * missing or has a different type.
     */
    private val terminal by lazy { arguments?.getParcelable<Parcelable>("param1") as? VehicleIntelligentTerminal }
    /**
     * The hard cast requires the host activity to be a MyTrafficInfoActivity the first time the
     * presenter is used.
     */
    private val presenter by lazy { TrafficInfoPresenter(activity as MyTrafficInfoActivity) }

    private var dataLoaded = false

    override fun onDisconnect() {
        // showState(true, true) hides the list and shows the empty panel until the first result
        // arrives.
        showState(true, true)
        rv_packages.layoutManager = LinearLayoutManager(context)
        rv_packages.adapter = adapter
        refresh.setFooterHeight(0f)
        refresh.setOnRefreshListener(object : RefreshListener {
            override fun onRefresh(re: RefreshSource) {
                // Set before loadTraffic so that onRequestStart sees it and skips the loading
                // dialog while the refresh header is already showing progress.
                dataLoaded = true
                loadTraffic()
            }
        })
    }

    override fun onFragmentVisible(visible: Boolean) {
        loadTraffic()
    }

    fun loadTraffic() {
        // If the terminal, its SIM card or the ICCID is null, no request is sent and the current
        // view state stays as it is.
        terminal?.simcard?.iccid?.let {
            presenter.queryTraffic(it, queryCallback)
        }
    }

    private val queryCallback = object : ResultCallback<TrafficQueryResult> {
        override fun onSuccess(result: TrafficQueryResult?) {
            Logger.info("traffic..   query  " + result?.packageDetails?.joinToString { it.toString() })

            if (result?.packageDetails != null) {
                // The package list is cast to MutableList before it is handed to the adapter.
                adapter?.setData(result.packageDetails as MutableList<PackageDetail>)
                hideLoadingDialog()
                // showState(true, false) is the only combination that shows the list and hides the
                // empty panel.
                showState(true, false)
            } else {
                showEmptyState()
            }
        }

        override fun onError2(result: ErrorResult?) {
            Logger.error("response..   query  ${result?.errorMsg}")
            hideLoadingDialog()
            (activity as? MyTrafficInfoActivity)?.let {
            }

            // showState(false, false) shows the panel with the poor-network text and the error
            // icon.
            showState(false, false)
        }

        override fun onRequestStart() {
            if (!dataLoaded) {
                showLoadingDialog()
            }
        }

        override fun onFinish() {
            // Safe call, because the view (and so refresh) may already be gone when the request
            // ends; dataLoaded is then cleared so the next non-refresh load shows the dialog
            // again.
            refresh?.finishRefresh()
            dataLoaded = false
        }
    }

    private fun showEmptyState() {
        showState(true, true)
        hideLoadingDialog()
    }

    private fun showState(emptyState: Boolean, loading: Boolean) {
        // Callbacks can arrive after the view is destroyed, and the synthetic view lookups below
        // need a view.
        if (view == null) return
        if (emptyState && !loading) {
            rv_packages.showView()
            root_empty.goneView()
        } else {
            rv_packages.goneView()
            root_empty.showView()
        }

        if (emptyState) {
            // Fills the cotent_nothing format string with the your_traffic text.
            tv_describe.text = String.format(getString(R.string.cotent_nothing), getString(R.string.your_traffic))
            iv_status.setImageResource(R.mipmap.icon_traffic_empty)
        } else {
            tv_describe.text = getString(R.string.network_poor_try_again_later)
            iv_status.setImageResource(R.mipmap.icon_traffic_error)
        }
    }

    /**
     * Supplies the layout resource that the base fragment inflates.
     */
    override fun getState(): Int {
        return R.layout.fragment_traffic_query
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @return A new instance of fragment TrafficQueryFragmentJob.
         */
        fun newInstance(param1: VehicleIntelligentTerminal) =
                TrafficQueryFragmentJob().apply {
                    // Stores the terminal under the same "param1" key that the terminal property
                    // reads back.
                    arguments = Bundle().apply {
                        putParcelable("param1", param1)
                    }
                }
    }
}
