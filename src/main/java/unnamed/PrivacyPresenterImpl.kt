/*
 * Fetches the current privacy-policy version and compares it with the read state that UserHelper
 * stores under this presenter's tag. getPrivacy wraps the caller's lambdas in a local PrivacyView,
 * so the shared checkResponse and doFailure helpers drive them. The view passed to the constructor
 * is not used here. savePrivacyState and resetPrivacy write under the same tag that
 * loadPrivacyInfo reads.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.PrivacyResult
import iot.chinamobile.rearview.model.bean.PrivacyVersion

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PrivacyPresenterImpl(private val tag: String = "", private val view: PrivacyContract.PrivacyView? = null) :
    BaseRepository(), PrivacyContract.PrivacyPresenter {

    override fun getPrivacy(
        onStart: (() -> Unit)?,
        onFinish: (() -> Unit)?,
        onError: ((ErrorResult?) -> Unit)?,
        response: (Boolean, PrivacyVersion) -> Unit
    ) {
        // onPrivacyRead can be called below because v keeps the anonymous object's type. onSuccess
        // is empty, so results reach the caller only through onPrivacyRead.
        val v = object : PrivacyContract.PrivacyView {

            override fun onSuccess(t: PrivacyResult?) {

            }

            override fun onRequestStart() {
                onStart?.invoke()
            }

            fun onPrivacyRead(isRead: Boolean, privacyVersion: PrivacyVersion) {
                response.invoke(isRead, privacyVersion)
            }

            override fun onFinish() {
                onFinish?.invoke()
            }

            override fun onError2(errorResult: ErrorResult?) {
                onError?.invoke(errorResult)
            }
        }
        v.onRequestStart()
        getApi().getPrivacy().enqueue(object : Callback<PrivacyResult> {
            override fun onFailure(call: Call<PrivacyResult>, t: Throwable) {
                v?.let {
                    v.doFailure(t)
                }
            }

            override fun onResponse(call: Call<PrivacyResult>, response: Response<PrivacyResult>) {
                // Nothing is reported when the result or its privacyVersion is null.
                v.checkResponse(response) { result ->
                    result?.let {
                        it.privacyVersion?.let { version ->
                            loadPrivacyInfo { oldId, isRead ->
                                if (!isRead) {
                                    v.onPrivacyRead(true, version)
                                    Logger.log("privacy", "isRead = false  id = ${version.id}")
                                } else {
                                    Logger.log("privacy", "isRead = true  id = ${version.id}  oldVersion = $oldId")
                                    val need = version.id > oldId
                                    v.onPrivacyRead(need, version)
                                }
                            }
                        }
                    }
                }
            }
        })
    }


    fun loadPrivacyInfo(privacyInfo: (Int, Boolean) -> Unit) {
        UserHelper.readPrivacyStatus(tag) { oldVersion, isRead ->
            privacyInfo(oldVersion, isRead)
        }
    }

    /**
     * resetPrivacy stores version 0 as unread. If readPrivacyStatus returns those values, the next
     * getPrivacy reports true.
     */
    fun savePrivacyState(newPrivacyVersion: Int, isRead: Boolean) {
        UserHelper.savePrivacyStatus(tag, newPrivacyVersion, isRead)
    }

    fun resetPrivacy() {
        UserHelper.savePrivacyStatus(tag, 0, false)
    }
}
