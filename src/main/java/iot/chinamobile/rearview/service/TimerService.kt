/*
 * Each start creates a countdown with arguments of 60,000 and 1,000 that reports through a
 * Handler, which callers must set beforehand via setHandler.
 */
package iot.chinamobile.rearview.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import unnamed.VerifyCodeTimer

class TimerService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStart(intent: Intent?, startId: Int) {
        super.onStart(intent, startId)
        countdownTimer = VerifyCodeTimer(60 * 1000.toLong(), 1000, handler)
        countdownTimer!!.start()
    }

    companion object {
        private var handler: Handler? = null
        /**
         * These are companion fields, so each start replaces the single shared timer reference.
         */
        private var countdownTimer: VerifyCodeTimer? = null

        fun setHandler(handler: Handler) {
            TimerService.handler = handler
        }
    }
}
