/*
 * Shows a toast only on the i-th call in a quick run of show2 calls. It counts the calls and
 * resets the count once 500 ms pass with no further call.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.widget.Toast

class DebouncedToaster constructor() {


    private var lastResetTime = 0L


    private val timeoutMs = 3000L

    private val resetDelayMs = 500L


    private var callCount = 0
    private val resetMessageId = 0

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that first calls
     * getInstance.
     */
    private val handler = Handler(Handler.Callback {
        callCount = 0
        lastResetTime = 0L
        Logger.i("clickkk", "handler  重置")
        return@Callback false
    })

    object Holder {
        internal val instance = DebouncedToaster()
    }

    companion object {
        fun getInstance(): DebouncedToaster {
            return Holder.instance
        }
    }

    private val throttleAction: (() -> Unit) -> Unit = { action ->
        if (handler.hasMessages(resetMessageId)) {
            handler.removeMessages(resetMessageId)
        }
        action()
    }

    fun show2(context: Context, i: Int, info: String) {
        callCount++
        handler.run {
            if (this.hasMessages(resetMessageId)) {
                this.removeMessages(resetMessageId)
            }
        }

        // With i = 3, three calls less than 500 ms apart show the toast on the third, and a fourth
        // shows nothing because the count is then 4.
        if (callCount == i) {
           Toast.makeText(context, info, Toast.LENGTH_LONG).show()
        }
        handler.sendEmptyMessageDelayed(resetMessageId, resetDelayMs)
    }
}
