/*
 * View for the terminal binding screen: it receives the bind, modify and image-upload results,
 * with loading and error display inherited.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.BindTerminalResullt
import iot.chinamobile.rearview.model.bean.NoBodyEntity
import iot.chinamobile.rearview.model.bean.UploadImgResult

interface BindTerminalView : LoadingView3 {
    fun showBindResult(result : BindTerminalResullt)
    fun showModifyResult(result: NoBodyEntity)
    fun showUploadResult(result : UploadImgResult)
}
