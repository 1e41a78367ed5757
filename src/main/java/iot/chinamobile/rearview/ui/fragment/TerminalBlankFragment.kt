/*
 * Shows an empty-state layout whose add icon opens AddTerminalSelectActivity. The click handler
 * resolves the host activity by type before starting it. When no activity is available, the click
 * does nothing.
 */
package iot.chinamobile.rearview.ui.fragment

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.ui.activity.terminal.AddTerminalSelectActivity

class TerminalBlankFragment: RearNomalBaseFragment() {
    override fun onDisconnect() {
        view!!.findViewById<ImageView>(R.id.iv_add)
            .setOnClickListener {
                // target is this fragment instance. The when statement picks the host activity
                // from the branch that matches its type and throws for any other type.
                val target: Any = this
                // Resolve the hosting activity, whether called from an activity or a fragment
                val activity: Activity? = when (target) {
                    is AppCompatActivity -> target
                    is Fragment -> target.activity
                    else -> throw IllegalArgumentException("\u4e0d\u652f\u6301\u8be5\u7c7b\u578b " + target.javaClass.simpleName)
                }
                // activity is null when the fragment has no host, and in that case nothing is
                // launched.
                if (activity != null) {
                    activity.startActivity(Intent(activity, AddTerminalSelectActivity::class.java))
                }
            }
    }

    override fun getState(): Int = R.layout.fragment_my_rearview_empty_layout

    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object Factory {
        fun newInstance() = TerminalBlankFragment()
    }
}
