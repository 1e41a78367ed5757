/*
 * Creates cloud video and album fragments that carry their type's enum name under the "type"
 * argument, and reads that name back from any CloudMediaFragment.
 */
package unnamed

import android.os.Bundle
import iot.chinamobile.rearview.ui.fragment.CloudAlbumFragment
import iot.chinamobile.rearview.ui.fragment.CloudMediaFragment
import iot.chinamobile.rearview.ui.fragment.CloudVideoFragment

fun createCloudVideoFragment(type: CloudVideoType): CloudVideoFragment = CloudVideoFragment()
        .also {
            val bundle = Bundle()
            bundle.putString("type", type.name)
            it.arguments = bundle
        }

fun createCloudAlbumFragment(type: CloudAlbumType): CloudAlbumFragment = CloudAlbumFragment()
        .also {
            val bundle = Bundle()
            bundle.putString("type", type.name)
            it.arguments = bundle
        }

fun CloudMediaFragment.getSubType(): String {

    // Returns an empty string when the fragment has no arguments or no "type" entry.
    return arguments?.getString("type")?: ""
}
