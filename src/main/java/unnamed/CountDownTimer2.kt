/*
 * Runs a per-second countdown and a fixed-interval repeating task on Handlers that are created
 * lazily on the first thread to use them, so that thread needs a Looper. A posted Runnable wakes
 * each second or interval and sends an empty message. The Handler callback then does the work.
 * Both modes share running, and cancel clears both.
 */
package unnamed

import android.os.Handler

//时间,下载倒计时计时器
class CountDownTimer2 {
    // 倒计时每秒的回调,参数为剩余秒数
    private lateinit var downEndEvent: (time: Int) -> Unit
    private lateinit var downRunnable: Runnable

    private val downTimeHandler: Handler by lazy {
        Handler(Handler.Callback {
            // Subtracts one second and reports the whole seconds left; e.g. startDownTimer(3)
            // reports 2, 1 and 0 at about 1 s, 2 s and 3 s, and reaching 0 clears running.
            if (remain >= 0) {
                remain -= 1000
                downEndEvent.invoke(remain / 1000)
                if (remain == 0) {
                    running = false
                }
            }
            false
        })
    }

    // 倒计时剩余的毫秒,默认0
    private var remain = 0

    //倒计时标识启用状态
    var running = false

    // 循环方法回调
    private var cycleCall: (() -> Unit)? = null

    //循环方法
    private var cycleRunnable: Runnable? = null

    private val cycleHandler: Handler by lazy {
        Handler(Handler.Callback {
            getCycleCallback()?.invoke()
            true
        })
    }

    fun getCycleCallback() = cycleCall

    /**
     * 开始倒计时,在这里传入倒计时的时间和回调
     * @param time 倒计时的总时间(秒)
     * @param timeCallBack 每秒回调一次剩余的秒数
     * */
    fun startDownTimer(time: Int, timeCallBack: (time: Int) -> Unit) {
        val cb = object : Runnable {
            override fun run() {
                // remain is read before the message just sent is handled, so after the message
                // that brings it to 0, one more tick runs, sees 0 and stops reposting.
                if (remain > 0) {
                    downTimeHandler.sendEmptyMessage(0)
                    downTimeHandler.postDelayed(this, 1000)
                } else {
                    downTimeHandler.removeCallbacks(this)
                }
            }
        }
        this.downRunnable = cb
        this.remain = time * 1000
        this.downEndEvent = timeCallBack
        running = true
        downTimeHandler.postDelayed(cb, 1000L)
    }

    /**
     * 循环执行的方法
     * @param interval 一次执行结束到下次执行开始的间隔时间
     * @param event 循环执行的方法
     * */
    @Throws(Exception::class)
    fun startCycle(interval: Int, event: () -> Unit) {
        // running is shared with the countdown, so this also rejects a cycle while a countdown is
        // active.
        if (this.running) {
            throw IllegalArgumentException("倒计时已存在")
        }
        this.running = true
        this.cycleCall = event
        this.cycleRunnable = object : Runnable {
            override fun run() {
                cycleHandler.sendEmptyMessage(0)
                cycleHandler.postDelayed(this, (interval * 1000).toLong())
            }
        }
        cycleHandler.postDelayed(cycleRunnable, (interval * 1000).toLong())
    }

    /**
     * Both the cycle runnable and the countdown runnable are removed here, and running is always cleared.
     */
    fun cancel() {
        // downRunnable is lateinit and only startDownTimer sets it, so this check keeps cancel
        // from throwing when no countdown was ever started.
        if (this::downRunnable.isInitialized) {
            downTimeHandler.removeCallbacks(downRunnable)
        }
        this.cycleRunnable?.let {
            cycleHandler.removeCallbacks(it)
            cycleRunnable = null
        }
        running = false
    }

    companion object
}
