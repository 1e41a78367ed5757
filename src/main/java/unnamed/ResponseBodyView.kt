/*
 * ResultCallback for a raw OkHttp ResponseBody, adding an onBodyReceived hook.
 */
package unnamed

import okhttp3.ResponseBody

interface ResponseBodyView : ResultCallback<ResponseBody> {
    fun onBodyReceived()
}
