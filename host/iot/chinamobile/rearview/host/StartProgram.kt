// The program's start in its host: Robolectric stands for the phone. Starts the server stand-in on
// 127.0.0.1, points the app's settings at it, creates RearviewApplication from the manifest, launches
// the activity that the manifest's MAIN/LAUNCHER filter names, runs the main looper in real time
// steps, follows each activity the app starts, and prints each screen that shows (its activity and
// visible texts), saving a screenshot under target/screens/. It drives nothing else, but: a system
// permission dialog is answered "allow", as a user at the phone would; with -Dstart.user=PHONE:PASSWORD
// the user also logs in at Login (typing, tapping log-in, sliding the check bar).
// Run: mvn -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.seconds=N] [-Dstart.user=…]
package iot.chinamobile.rearview.host

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.ui.activity.LoginActivity
import iot.chinamobile.rearview.ui.activity.LoginCheckActivity
import iot.chinamobile.rearview.service.HomeFreshService
import iot.chinamobile.rearview.stubs.RearServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    @Test
    fun start() {
        val server = RearServer().start().applySettings()
        val app = RuntimeEnvironment.getApplication()
        // a crash is printed before the app's own crash handler takes the process down
        val appHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e -> (e as java.lang.Throwable).printStackTrace(); appHandler?.uncaughtException(t, e) }
        registerServices(app)
        println("application: ${app.javaClass.name}; servers at ${server.url()}")
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val seconds = System.getProperty("start.seconds", "8").toLong()
        val end = System.currentTimeMillis() + seconds * 1000
        var shown = 0
        while (intent != null && System.currentTimeMillis() < end) {
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            intent = null
            if (activity is LoginActivity && user != null) shown = logIn(activity, user!!.also { user = null }, server, shown)
            while (intent == null && System.currentTimeMillis() < end) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                answerPermissionDialog(activity)
                intent = (shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity)
                    ?.takeIf { it.component != null || println("system: ${it.action}") != Unit }
            }
            show(activity, ++shown)
        }
        println("server calls: ${server.calls}")
        server.stop()
    }

    companion object {
        /** The permissions the app asks for at its start. */
        val PERMISSIONS = arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE")

        /** What the phone does for bindService: the app's bound services, created and handing out their binders. */
        fun registerServices(app: Application) {
            val service = Robolectric.buildService(HomeFreshService::class.java).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, HomeFreshService::class.java),
                service.onBind(Intent(app, HomeFreshService::class.java)))
        }
    }

    /** -Dstart.user=PHONE:PASSWORD: at Login the user logs in with these (the server makes the account if it has none). */
    private var user: String? = System.getProperty("start.user")

    /** Types the phone number and password, taps log-in, slides the check bar; answers the screens shown so far. */
    private fun logIn(login: LoginActivity, user: String, server: RearServer, shown: Int): Int {
        val (phone, password) = user.split(':')
        if (server.users[phone] == null) server.addUser(phone, password)
        show(login, shown + 1)
        login.findViewById<TextView>(R.id.et_telNumber).text = phone
        login.findViewById<TextView>(R.id.et_password).text = password
        login.findViewById<View>(R.id.btn_login).performClick()
        val started = shadowOf(login).nextStartedActivityForResult
        val check = Robolectric.buildActivity(LoginCheckActivity::class.java, started.intent).setup().get()
        val bar = check.findViewById<SeekBar>(R.id.mCheckBar)
        bar.progress = bar.max
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        show(check, shown + 2)
        shadowOf(login).receiveResult(started.intent, shadowOf(check).resultCode, shadowOf(check).resultIntent)
        shadowOf(login).nextStartedActivity // the check screen, already shown
        return shown + 2
    }

    /** The system's permission dialog, answered "allow". */
    private val answered = mutableSetOf<Any>()

    private fun answerPermissionDialog(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission ?: return
        if (!answered.add(request)) return
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        println("system dialog: allowed ${request.requestedPermissions.joinToString()}")
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    private fun show(activity: Activity, n: Int) {
        val root = activity.window.decorView
        println("screen $n: ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}")
        texts(root).forEach { println("  | $it") }
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$n-${activity.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screenshot: ${file.path}")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull((view.text?.toString()?.takeIf { it.isNotBlank() } ?: view.hint?.toString()?.takeIf { it.isNotBlank() }?.let { "[$it]" }))
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
