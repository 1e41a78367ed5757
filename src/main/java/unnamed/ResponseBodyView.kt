package unnamed

import unnamed.ResponseBody

interface ResponseBodyView : ResultCallback<ResponseBody> {
    /**
     * onBodyReceived is extra to ResultCallback; the response helpers never invoke it.
     */
    fun onBodyReceived()
}
