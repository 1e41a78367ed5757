/*
 * Resolves a string resource id through the application-wide context, so callers need no Activity.
 */
package unnamed

import android.support.annotation.StringRes
import iot.chinamobile.rearview.RearviewApplication

fun getAppString(@StringRes id: Int) = RearviewApplication.context.getString(id)
