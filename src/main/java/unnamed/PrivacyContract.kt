/*
 * Declares the privacy-policy contract. The presenter reports through optional start, finish and
 * error lambdas and a required result lambda that takes a flag and the PrivacyVersion. The view is
 * simply a ResultCallback of PrivacyResult.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.PrivacyResult
import iot.chinamobile.rearview.model.bean.PrivacyVersion

interface PrivacyContract {
    interface PrivacyPresenter {
        fun getPrivacy(
            onStart: (() -> Unit)? = null,
            onFinish: (() -> Unit)? = null,
            onError: ((ErrorResult?) -> Unit)? = null,
            onResult: (Boolean, PrivacyVersion) -> Unit
        )
    }


    interface PrivacyView : ResultCallback<PrivacyResult>
}
