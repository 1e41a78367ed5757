/*
 * Abstract base fragment that requires its host to implement IndexedValueListener.
 * dispatchInteraction passes (index, params) pairs to that host only while the fragment is
 * attached.
 */
package iot.chinamobile.rearview.ui.fragment

import android.content.Context
import unnamed.IndexedValueListener

abstract class RegistFragment: RearJobBaseFragment() {

    private var listener: IndexedValueListener? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is IndexedValueListener){
            this.listener = context
        }else{
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, dispatchInteraction does nothing instead of calling a stale host.
        listener = null
    }

    override fun onVisibilityChanged(visiable: Boolean) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Open so that subclasses can change or filter values before they reach the host.
     */
    open fun dispatchInteraction(index: Int, params: Any?){
        listener?.onValueChanged(index, params)
    }
}
