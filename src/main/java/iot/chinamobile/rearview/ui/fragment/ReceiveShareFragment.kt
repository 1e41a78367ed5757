/*
 * Shows the share requests sent to the user in a list that supports pull-to-refresh and load-more.
 * Accept and ignore taps on adapter rows go to the host activity through ShareConfirmListener. The
 * host loads data through TerminalShareActivity.refreshTerminals and returns results through
 * showShareRequests, onRequestError or handleShareResult. Each of those result methods first stops
 * the refresh and load-more indicators. onDisconnect connects the RecyclerView, refresh layout and
 * scroll listener to this state.
 */
package iot.chinamobile.rearview.ui.fragment

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.UserTerminalBean
import iot.chinamobile.rearview.ui.activity.terminal.TerminalShareActivity
import iot.chinamobile.rearview.ui.adapters.ShareRequestAdapter
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener as LoadMoreListener
import com.scwang.smartrefresh.layout.api.RefreshLayout as RefreshHost
import com.scwang.smartrefresh.layout.listener.OnRefreshListener as RefreshListener
import iot.chinamobile.rearview.R.id as Ids
import unnamed.goneView
import unnamed.showView

/**
 * A simple [Fragment] subclass.
 * Use the [ReceiveShareFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ReceiveShareFragment : ActiveAfterPreFragment<UserTerminalBean>() {

    /**
     * Assigned in onAttach. Until then it is null, so accept and ignore callbacks do nothing.
     */
    private var listener: ShareConfirmListener? = null

    /**
     * Given to the adapter as its accept callback and forwards the row's tuuid unchanged.
     */
    private val acceptAction: (String) -> Unit = {tuuid: String ->
        listener?.onAccept(tuuid)
    }
    private val ignoreAction: (String) -> Unit = {tuuid: String ->
        listener?.onIgnore(tuuid)
    }

    /**
     * Built on first access. If context is null at that moment, lazy keeps the null value, and
     * every later adapter?. call does nothing.
     */
    private val adapter: ShareRequestAdapter? by lazy {
        context?.let { safeContext ->
            ShareRequestAdapter(safeContext, ignoreAction, acceptAction)
        }
    }

    companion object {
        fun newInstance(): ReceiveShareFragment {
            return ReceiveShareFragment()
        }
    }

    /**
     * Attaching to a host that does not implement ShareConfirmListener throws, so this fragment
     * can only live in such a host.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ShareConfirmListener) {
            this.listener = context
        } else {
            throw RuntimeException("$context must implement ShareConfirmListener")
        }
    }

    interface ShareConfirmListener{
        fun onAccept(tuuid: String)
        fun onIgnore(tuuid: String)
    }

    override fun getState(): Int = R.layout.fragment_receive_share

    /**
     * With append true, the page is added after the existing rows. With append false, the whole
     * list is replaced and the placeholder is shown or hidden. An empty list with append false
     * shows no_share_info; the same empty list with append true changes nothing visible.
     */
    fun showShareRequests(data: ArrayList<UserTerminalBean>, append: Boolean){
        // Requires a live view, because view!! throws once the view has been destroyed.
        loadDataIfNeeded()
        if (append) adapter?.addData(data)
        else {
            if (data.size <= 0) {
                view!!.findViewById<TextView>(Ids.tv_content).text = getString(R.string.no_share_info)
                view!!.findViewById<FrameLayout>(Ids.root_noContent).showView()
            } else {
                view!!.findViewById<FrameLayout>(Ids.root_noContent).goneView()
            }
            adapter?.setData(data)
        }
    }

    /**
     * Loading only happens when the activity is a TerminalShareActivity. Otherwise the call is
     * skipped quietly.
     */
    override fun onLazyLoad(refresh: Boolean){
        (activity as? TerminalShareActivity)?.refreshTerminals(false,refresh)
    }

    override fun onDisconnect() {
        // The layout manager is set before the adapter so the list can lay out its rows.
        view!!.findViewById<RecyclerView>(Ids.rv_shareRequest).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(Ids.rv_shareRequest).adapter = adapter
        // Clears any earlier no-more-data state so load-more can fire again.
        view!!.findViewById<SmartRefreshLayout>(Ids.refresh).setNoMoreData(false)
        view!!.findViewById<SmartRefreshLayout>(Ids.refresh).setOnRefreshListener(object : RefreshListener{
            override fun onRefresh(it: RefreshHost) {
                (activity as? TerminalShareActivity)?.refreshTerminals(true,true)
            }
        })
        view!!.findViewById<SmartRefreshLayout>(Ids.refresh).setOnLoadMoreListener(object : LoadMoreListener{
            // Load-more goes through onLazyLoad(true), which ends up as refreshTerminals(false,
            // true).
            override fun onLoadMore(it: RefreshHost) {
                onLazyLoad(true)
            }
        })
        // Glide image requests are paused while the list moves and resumed once it is idle. This
        // needs an attached context.
        view!!.findViewById<RecyclerView>(Ids.rv_shareRequest).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(context!!).resumeRequests()
                } else {
                    Glide.with(context!!).pauseRequests()
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called on success, error and accept/ignore alike, so the spinner never stays up after a
     * response.
     */
    private fun loadDataIfNeeded() {
        view!!.findViewById<SmartRefreshLayout>(Ids.refresh).finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(Ids.refresh).finishLoadMore()
    }

    /**
     * The error details are not used. Only the indicators stop, and the current rows stay.
     */
    fun onRequestError(result: ErrorResult?) {
        loadDataIfNeeded()
    }

    /**
     * The row is removed by tuuid whatever the outcome. The toast then shows accept_success or
     * ignore_success.
     */
    fun handleShareResult(tuuid: String, accepted: Boolean){
        loadDataIfNeeded()
        adapter?.removeByUuid(tuuid)
        if (!accepted){
            val message = getString(R.string.ignore_success)
            // The toast needs a context from the host, which must be an activity or a fragment
            val host: Any = this
            // The host is this fragment, so the Fragment branch gives its context. When detached
            // that context is null and no toast is shown.
            val toastContext: Context? = when (host) {
                is AppCompatActivity -> host
                is Fragment -> host.context
                else -> throw IllegalArgumentException("\u4e0d\u652f\u6301\u8be5\u7c7b\u578b " + host.javaClass.simpleName)
            }
            if (toastContext != null) {
                Toast.makeText(toastContext, message, Toast.LENGTH_SHORT).show()
            }
        }else{
            val message = getString(R.string.accept_success)
            val host: Any = this
            val toastContext: Context? = when (host) {
                is AppCompatActivity -> host
                is Fragment -> host.context
                else -> throw IllegalArgumentException("\u4e0d\u652f\u6301\u8be5\u7c7b\u578b " + host.javaClass.simpleName)
            }
            if (toastContext != null) {
                Toast.makeText(toastContext, message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
