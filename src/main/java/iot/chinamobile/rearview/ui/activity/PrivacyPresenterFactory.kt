/*
 * Acts as a no-argument function for lazy, building each PrivacyPresenterImpl with the mobile
 * number from UserHelper.getMobile().
 */
package iot.chinamobile.rearview.ui.activity

import unnamed.PrivacyPresenterImpl
import unnamed.UserHelper

internal object PrivacyPresenterFactory : () -> PrivacyPresenterImpl {
    override fun invoke(): PrivacyPresenterImpl {
        return createPresenter()
    }

    private fun createPresenter(): PrivacyPresenterImpl {
        return PrivacyPresenterImpl(UserHelper.getMobile())
    }
}
