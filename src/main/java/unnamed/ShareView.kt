/*
 * ErrorCodeView that adds share URL and share request callbacks, each tagged with fromRouter.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.ShareRequestBean

interface ShareView : ErrorCodeView {
    fun onShareUrl(shareUrl: String, fromRouter: Boolean)
    fun onShare(body: ShareRequestBean?, fromRouter: Boolean)
}
