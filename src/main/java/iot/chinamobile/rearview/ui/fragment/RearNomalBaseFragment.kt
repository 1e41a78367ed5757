/*
 * Base fragment joining RearBaseFragment and StatusListener, with no behaviour of its own.
 */
package iot.chinamobile.rearview.ui.fragment

import iot.chinamobile.rearview.base.RearBaseFragment
import unnamed.StatusListener

abstract class RearNomalBaseFragment() : RearBaseFragment(), StatusListener {

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
