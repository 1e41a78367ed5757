/*
 * Drives the "mine" tab of the home screen: it supplies the layout, shows the current user's
 * masked mobile number once data has loaded, and wires each menu row to its Activity. onResume and
 * onDataLoaded share one timestamp through runThrottled, so UpdateFlags.disable runs at most once
 * per five minutes unless UpdateFlags.isReady is set. Click listeners are attached only when
 * onDisconnect is called, so the rows do nothing until then. The companion's getInstance returns
 * one shared instance, while newInstance builds a separate one.
 */
package iot.chinamobile.rearview.ui.fragment

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.ui.activity.EditUserInfoActivity
import iot.chinamobile.rearview.ui.activity.HTMLActivity
import iot.chinamobile.rearview.ui.activity.HomeActivity
import iot.chinamobile.rearview.ui.activity.MyDownFileActivity
import iot.chinamobile.rearview.ui.activity.settings.SettingsActivity
import iot.chinamobile.rearview.ui.activity.terminal.MyTerminalActivity
import iot.chinamobile.rearview.ui.activity.terminal.TerminalShareActivity
import iot.chinamobile.rearview.ui.activity.traffic.MyTrafficSelectActivity
import unnamed.UpdateFlags
import unnamed.UserHelper
import unnamed.getHelpUrl
import unnamed.maskPhoneNumber

class HomeMineFragment : HomeFragment() {

    // 记录上次放行执行的时间戳
    private var lastRefreshMillis = 0L

    // 辅助方法：5 分钟内仅放行一次，UpdateFlags.isReady() 为真时直接放行
    private fun runThrottled(action: () -> Unit) {
        // Example: if the last pass was at 1,000,000 ms and now is 1,200,000 ms, the gap of
        // 200,000 is under 300,000, so the action is skipped unless UpdateFlags.isReady is true.
        // The zero check lets the first call through.
        val shouldAllow = lastRefreshMillis == 0L ||
                System.currentTimeMillis() - lastRefreshMillis >= 5 * 60 * 1000 ||
                UpdateFlags.isReady

        if (shouldAllow) {
            // The timestamp is stored before the action runs, so a later call within five minutes
            // is skipped even if this action throws.
            lastRefreshMillis = System.currentTimeMillis()
            action()
        }
    }

    override fun onResume() {
        super.onResume()
        // This shares the timer with onDataLoaded, so a resume shortly after a data load does not
        // repeat the call.
        runThrottled {
            UpdateFlags.disable()
        }
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        runThrottled {
            UpdateFlags.disable()
        }

        // This runs only when the view exists; with no current user or no mobile number, the text
        // is set to null.
        view?.findViewById<TextView>(R.id.nameTv)?.let {
            // 更新用户名为掩码后的手机号
            it.text = UserHelper.getCurrentUser()?.mobile?.maskPhoneNumber()
        }
    }

    /**
     * Each call replaces the click listeners on the same views. view!! throws if the
     * fragment has no view yet.
     */
    override fun onDisconnect() {
        // 点击“我的终端”跳转到终端列表
        view!!.findViewById<LinearLayout>(R.id.root_my_rearview).setOnClickListener {
            // The cast throws ClassCastException if the host is not a HomeActivity.
            MyTerminalActivity.start(activity as HomeActivity, "MY")
        }

        // 点击“分享终端”跳转
        view!!.findViewById<LinearLayout>(R.id.root_shareDevice).setOnClickListener {
            // 兼容 Activity 与 Fragment 两种宿主
            val fragment: Any = this@HomeMineFragment
            // Resolves the host Activity from this object's type; any other type throws
            // IllegalArgumentException, and a null result skips the startActivity call below.
            val activity: Activity? = when (fragment) {
                is AppCompatActivity -> fragment
                is Fragment -> fragment.activity
                else -> throw IllegalArgumentException("不支持该类型 " + fragment.javaClass.simpleName)
            }
            activity?.startActivity(Intent(activity, TerminalShareActivity::class.java))
        }

        // 点击帮助中心，打开内嵌网页
        view!!.findViewById<LinearLayout>(R.id.helpRoot).setOnClickListener {
            HTMLActivity.start(
                activity as HomeActivity, // 上下文
                getString(R.string.text_user_help), // 标题
                getHelpUrl(), // 地址
                false
            )
        }

        // 点击设置页跳转
        view!!.findViewById<LinearLayout>(R.id.settingRoot).setOnClickListener {
            val fragment: Any = this@HomeMineFragment
            val activity: Activity? = when (fragment) {
                is AppCompatActivity -> fragment
                is Fragment -> fragment.activity
                else -> throw IllegalArgumentException("不支持该类型 " + fragment.javaClass.simpleName)
            }
            activity?.startActivity(Intent(activity, SettingsActivity::class.java))
        }

        // 点击“我的下载”跳转
        view!!.findViewById<LinearLayout>(R.id.root_myDownList).setOnClickListener {
            val fragment: Any = this@HomeMineFragment
            val activity: Activity? = when (fragment) {
                is AppCompatActivity -> fragment
                is Fragment -> fragment.activity
                else -> throw IllegalArgumentException("不支持该类型 " + fragment.javaClass.simpleName)
            }
            activity?.startActivity(Intent(activity, MyDownFileActivity::class.java))
        }

        // 点击“我的流量”跳转
        view!!.findViewById<LinearLayout>(R.id.root_my_traffic).setOnClickListener {
            val fragment: Any = this@HomeMineFragment
            val activity: Activity? = when (fragment) {
                is AppCompatActivity -> fragment
                is Fragment -> fragment.activity
                else -> throw IllegalArgumentException("不支持该类型 " + fragment.javaClass.simpleName)
            }
            activity?.startActivity(Intent(activity, MyTrafficSelectActivity::class.java))
        }

        // 点击用户信息区域，编辑用户资料
        view!!.findViewById<RelativeLayout>(R.id.root_userInfo).setOnClickListener {
            // Nothing opens when getCurrentUser returns null; otherwise the user object is passed
            // to the editor in edit mode.
            UserHelper.getCurrentUser()?.let {
                EditUserInfoActivity.launch(
                    activity as HomeActivity,
                    it,
                    EditUserInfoActivity.MODE_EDIT
                )
            }
        }
    }

    /**
     * Supplies the layout resource id for this tab.
     */
    override fun getState(): Int {
        return R.layout.fragment_home_mine
    }

    override fun updateTerminalVisibility(visible: Boolean) {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onTerminalClick(terminal: VehicleIntelligentTerminal) {
        // 暂不执行任何操作
    }

    /**
     * Holds one instance, created when the holder is first accessed, and every getInstance call
     * returns that same object; newInstance builds a new fragment on each call.
     */
    object SingletonHolder {
        private val instance = HomeMineFragment()
        fun getInstance(): HomeMineFragment = instance
    }

    companion object {
        fun getInstance(): HomeMineFragment = SingletonHolder.getInstance()

        fun newInstance(): HomeMineFragment = HomeMineFragment()
    }

}
