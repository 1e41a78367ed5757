/*
 * Shows the mCheckBar view and, once it reports success, returns RESULT_OK to the caller and
 * closes.
 */
package iot.chinamobile.rearview.ui.activity

import iot.chinamobile.rearview.R
import kotlinx.android.synthetic.main.activity_login_check.*

class LoginCheckActivity :RearviewBaseActivity(){
    override fun getLayoutId(): Int {
       return R.layout.activity_login_check
    }

    override fun initViews() {
        super.initViews()
        mCheckBar.setSuccessCallback {
            setResult(RESULT_OK)
            finish()
        }

    }

}
