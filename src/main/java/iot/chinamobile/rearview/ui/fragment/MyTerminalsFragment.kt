/*
 * Shows the user's vehicle terminals in a two-column grid with pull-to-refresh and routes taps by
 * the mode read from the "TYPE" argument. Views are wired in onDisconnect, and refreshes go
 * through onLazyLoad to the host activity. The host later passes results back through
 * showTerminals. The host must be MyTerminalActivity or TerminalShareActivity; in "MY" mode
 * tapping casts the host to MyTerminalActivity, and in "SHARE" mode it checks for
 * TerminalShareActivity first.
 */
package iot.chinamobile.rearview.ui.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.bumptech.glide.Glide
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.ui.activity.terminal.MyTerminalActivity
import iot.chinamobile.rearview.ui.activity.terminal.RequestMasterPermissionActivity
import iot.chinamobile.rearview.ui.activity.terminal.TerminalDetailsActivity
import iot.chinamobile.rearview.ui.activity.terminal.TerminalMembersActivity
import iot.chinamobile.rearview.ui.activity.terminal.TerminalShareActivity
import iot.chinamobile.rearview.ui.adapters.MyTerminalAdapter
import kotlinx.android.synthetic.main.fragment_my_terminals.*
import unnamed.DialogManager
import com.scwang.smartrefresh.layout.api.RefreshLayout as RefreshHost
import com.scwang.smartrefresh.layout.listener.OnRefreshListener as RefreshListener
import unnamed.goneView
import unnamed.isMaster
import unnamed.showView

class MyTerminalsFragment : ActiveAfterPreFragment<VehicleIntelligentTerminal>() {
    companion object {
        fun newInstance() = MyTerminalsFragment()
    }

    override fun getState(): Int = R.layout.fragment_my_terminals
    /**
     * Mode flag, "MY" or "SHARE"; it chooses both the tap action and how an empty list is shown.
     */
    private var type = "MY"
    private var dialogHelper : DialogManager?=null

    /**
     * Built once on first access; if context is null at that moment, null is cached and the later
     * adapter?. calls do nothing.
     */
    val adapter : MyTerminalAdapter? by lazy {
        context?.let { MyTerminalAdapter( it ,loadDataIfNeeded()) }
    }

    private fun loadDataIfNeeded(): (item: VehicleIntelligentTerminal) -> Unit {
        // Returns the item click handler passed to the adapter. Any type other than "MY" or
        // "SHARE" makes taps do nothing.
        return { item ->
            when(type) {
                "MY" ->{
                    // Opens details with request code 102 and mode value 1, so the host sees the
                    // result in onActivityResult.
                    TerminalDetailsActivity.startForResult(
                        102,
                        activity as MyTerminalActivity, 1, item
                    )
                }
                "SHARE"->{
                    // A share tap does nothing when the terminal has no UUID or the host is not
                    // TerminalShareActivity.
                    if(item.terminalUUID!=null) {
                        if(getActivity() is TerminalShareActivity) {
                            // A master goes to the members screen, anyone else to the permission
                            // request screen; both use request code 666.
                            if (item.isMaster()) {
                                TerminalMembersActivity.launch(
                                    activity as TerminalShareActivity,
                                    item.terminalUUID,
                                    666
                                )
                            } else {
                                RequestMasterPermissionActivity.launch(
                                    activity as TerminalShareActivity,
                                    item.terminalUUID,
                                    666
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDisconnect() {
        // Falls back to "MY" when there are no arguments or no "TYPE" key.
        type = arguments?.getString("TYPE")?:"MY"
        // 对话框
        dialogHelper = DialogManager(context!!)
        // rv 滑动时暂停加载图片
        rv_myTerminals.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            // Glide loads are paused during drag and fling and resumed only when scrolling stops,
            // so grid images load after the list settles.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(this@MyTerminalsFragment).resumeRequests()
                } else {
                    Glide.with(this@MyTerminalsFragment).pauseRequests()
                }
            }

        })


        // The adapter is cleared before the layout manager is replaced and set again afterwards.
        rv_myTerminals.adapter = null
        rv_myTerminals.layoutManager =
            GridLayoutManager(context, 2)
        // rv
        rv_myTerminals.adapter = adapter
        // 下拉刷新
        refresh.setEnableLoadMore(false)
        // Load-more is disabled, so this pull-down is the only gesture that triggers a reload.
        refresh.setOnRefreshListener(object : RefreshListener {
            override fun onRefresh(it: RefreshHost) {
                onLazyLoad(true)
            }
        })


    }

    /**
     * Called by the host with fetched data; it always ends the refresh animation first.
     */
    fun showTerminals(
        data: ArrayList<VehicleIntelligentTerminal>,
        isRefresh: Boolean
    ) {

        // Safe call, because refresh can be null if results arrive after the view is gone.
        refresh?.finishRefresh()
        if(type== "SHARE") {
            // In share mode an empty list hides the grid and shows the empty message instead.
            if (data.size > 0) {
                noContentRoot.goneView()
                rv_myTerminals.showView()
                adapter?.setTerminals(data)
            } else {
                noContentRoot.showView()
                rv_myTerminals.goneView()
                tv_content.setText(R.string.text_rearview_empty_top)
            }
        }else{
            // In "MY" mode the empty view stays hidden even for an empty list; the adapter just
            // receives it.
            noContentRoot.goneView()
            adapter?.setTerminals(data)
        }
    }

    override fun onLazyLoad(isRefresh: Boolean) {
        // Loading is delegated to the host activity; any other host makes this a no-op.
        if(activity is TerminalShareActivity){
            (activity as TerminalShareActivity).refresh(isRefresh)
        }else if(activity is MyTerminalActivity){
            (activity as MyTerminalActivity).loadTerminals(isRefresh)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


}
