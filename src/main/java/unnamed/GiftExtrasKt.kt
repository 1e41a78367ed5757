/*
 * Returns the "GIFT" string extra from the launching intent; a missing extra throws.
 */
package unnamed

import android.app.Activity

fun Activity.getStringGift(): String = getIntent().getStringExtra("GIFT")
