/*
 * Waits for a delay taken from the start intent, then starts the named package's launch activity
 * and stops itself.
 */
package iot.chinamobile.rearview.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder

class KillSelfService : Service() {
    private val handler = Handler()
    private var targetPackage: String? = null

    companion object {
        private var delayMillis: Long = 2000
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // A missing "Delayed" extra falls back to 2000 ms. The value is stored in the companion,
        // so all instances share it.
        delayMillis = intent.getLongExtra("Delayed", 2000)
        targetPackage = intent.getStringExtra("PackageName")
        handler.postDelayed({
            val packageManager = packageManager
            // "PackageName" must be present in the intent; a null value throws here when the
            // delayed block runs.
            val exitApp = packageManager.getLaunchIntentForPackage(targetPackage!!)
            startActivity(exitApp)
            stopSelf()
        }, delayMillis)
        // Not sticky: a restart after the process died would come without the intent's extras.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
