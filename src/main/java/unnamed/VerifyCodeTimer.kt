package unnamed

import android.os.CountDownTimer
import android.os.Handler

/**
 * SMS-code countdown. Each tick posts whatTick with the seconds left as text ("59s") in obj; the
 * end posts whatFinish.
 */
class VerifyCodeTimer(millisInFuture: Long, countDownInterval: Long, private val handler: Handler?) :
    CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        handler?.obtainMessage(whatTick, "${millisUntilFinished / 1000}s")?.sendToTarget()
    }

    override fun onFinish() {
        handler?.sendEmptyMessage(whatFinish)
    }

    companion object {
        const val whatTick = 1
        const val whatFinish = 2
    }
}
