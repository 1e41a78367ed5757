package unnamed

import android.arch.lifecycle.LifecycleOwner

/**
 * What an error is shown on: an activity or a fragment.
 */
typealias ErrorDisplay = LifecycleOwner
