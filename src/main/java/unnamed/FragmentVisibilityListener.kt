/*
 * Callback contract for being told when a RearBaseFragment is shown or hidden.
 */
package unnamed

import iot.chinamobile.rearview.base.RearBaseFragment

interface FragmentVisibilityListener {
    fun onFragmentShown(fragment: RearBaseFragment)
    fun onFragmentHidden(fragment: RearBaseFragment)
}
