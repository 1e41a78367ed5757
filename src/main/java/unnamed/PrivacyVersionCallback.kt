/*
 * Single callback that delivers a PrivacyVersion; TrackStaticsCallback inherits it.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.PrivacyVersion

interface PrivacyVersionCallback {
    fun onPrivacyVersion(version: PrivacyVersion)
}
