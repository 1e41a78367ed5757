package unnamed

import android.content.Intent
import iot.chinamobile.rearview.RearviewApplication
import iot.chinamobile.rearview.ui.activity.LoginActivity

/**
 * Screens that can be opened from outside an activity.
 */
enum class Page {
    LOGIN
}

/**
 * Opens a screen in a new task from the application context.
 */
object Router {
    /**
     * For LOGIN, phone fills the log-in form's number.
     */
    @JvmStatic
    fun open(page: Page, phone: String?) {
        val context = RearviewApplication.context
        val intent = when (page) {
            Page.LOGIN -> Intent(context, LoginActivity::class.java).putExtra("phone_num", phone)
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
