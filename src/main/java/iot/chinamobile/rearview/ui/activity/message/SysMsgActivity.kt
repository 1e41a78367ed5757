/*
 * A system message screen whose coroutines run in a main-thread scope through MainScope
 * delegation.
 */
package iot.chinamobile.rearview.ui.activity.message

import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class SysMsgActivity : RearviewBaseActivity(), CoroutineScope by MainScope() {
    override fun getLayoutId(): Int {
        TODO("not implemented")
    }

}
