/*
 * Lists the user's bound terminals and opens a terminal's traffic web page when it is tapped.
 * initView calls presenter.loadTerminalBinding, and the result arrives in onBindTerminal, which
 * fills the adapter. Tapping a terminal that has an ICCID calls presenter.openTrafficWeb. The
 * token from that call comes back in onTrafficWeb, which opens TrafficInWebActivity with a token
 * URL or shows a toast on failure.
 */
package iot.chinamobile.rearview.ui.activity.traffic

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineMvpActivity
import iot.chinamobile.rearview.model.bean.BindTerminalResullt
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.TrafficWebResult
import iot.chinamobile.rearview.ui.adapters.SelectTrafficAdapter
import kotlinx.android.synthetic.main.activity_my_traffic_select.*
import unnamed.AppConfig
import unnamed.Logger
import unnamed.TrafficBindView
import unnamed.TrafficWebPresenter
import unnamed.showError

class MyTrafficSelectActivity : CoroutineMvpActivity<TrafficBindView, TrafficWebPresenter>(), TrafficBindView {

    /**
     * The click callback gets the tapped terminal. Only a terminal whose simcard has an ICCID
     * starts a web request, and "adddrive" is used when the device type is null.
     */
    val adapter: SelectTrafficAdapter by lazy {
        SelectTrafficAdapter(this, { terminal ->
            val iccid = terminal.simcard?.iccid
            if (iccid != null) {
                presenter.openTrafficWeb(terminal.terminalType?.deviceType
                        ?: "adddrive", iccid)
            } else {
                // For a terminal without an ICCID, only the localized no-flow-info toast is shown.
                val message = getString(R.string.no_flowinfo)
                // Resolve a context from either an activity or a fragment host
                val context: Context? = if (this is AppCompatActivity) {
                    this
                } else if ((this as Any) is Fragment) {
                    (this as Any as Fragment).context
                } else {
                    throw IllegalArgumentException("\u4e0d\u652f\u6301\u8be5\u7c7b\u578b " + javaClass.simpleName)
                }
                if (context != null) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    override fun createPresenter(): TrafficWebPresenter = TrafficWebPresenter()

    override fun getLayoutId(): Int =
        R.layout.activity_my_traffic_select

    override fun initView() {
        mTilte.setOnBackClick {
            finish()
        }
        // The list is vertical, and terminals appear once onBindTerminal hands them to the
        // adapter.
        rv_devices.layoutManager = LinearLayoutManager(this)
        rv_devices.adapter = adapter
        mTilte.setOnBackClick {
            finish()
        }
        // Results come back through onBindTerminal, and failures come back through showError.
        presenter.loadTerminalBinding()
    }

    override fun showError(result: ErrorResult) {
        super.showError(result)
        if (result != null) {
            result.showError(this)
        }
    }

    override fun onBindTerminal(terminalResult: BindTerminalResullt) {
        // Replaces the adapter's terminals and logs each one under the "CONTINUE" tag.
        adapter.updateTerminals(terminalResult.terminals)
        terminalResult.terminals.forEach {
            Logger.log("CONTINUE", it.toString())
        }
    }

    override fun onTrafficWeb(tokenResult: TrafficWebResult) {
        Logger.debug("traffic  ${tokenResult.msg}")
        val token = tokenResult.data?.token
        if (token != null) {
            // The token goes after "#", so it reaches the web app's "/home" route. For a base B
            // and token T the URL is B#/home?accessToken=T.
            val url = AppConfig.getTrafficUrl() + "#/home?accessToken=" + token
            TrafficInWebActivity.start(this, url)
            // Returning here keeps the failure toast from showing after a successful launch.
            return
        }
        // The server's message is preferred, and the localized fail text is used only when msg is
        // null.
        val msg = tokenResult.msg ?: getString(R.string.fail_get_flowinfo)
        // Resolve a context from either an activity or a fragment host
        val context: Context? = if (this is AppCompatActivity) {
            this
        } else if ((this as Any) is Fragment) {
            (this as Any as Fragment).context
        } else {
            throw IllegalArgumentException("\u4e0d\u652f\u6301\u8be5\u7c7b\u578b " + javaClass.simpleName)
        }
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }

}
