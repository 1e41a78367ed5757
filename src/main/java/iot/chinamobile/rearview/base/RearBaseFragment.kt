/*
 * Base fragment that caches its inflated layout and owns one lazily built loading dialog, shown
 * and hidden through its helpers. The root view is inflated once from getState() and returned on
 * every later onCreateView, and each view creation ends by calling onDisconnect.
 */
package iot.chinamobile.rearview.base

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import unnamed.LoadingDialogFactory
import unnamed.StatusListener

/**
 * Fragment基类
 */

abstract class RearBaseFragment : Fragment(), StatusListener {

    /**
     * Dialog
     */
    protected val dialog: Dialog by lazy {
        // Built on first use from the attached context; context!! throws if the fragment is not
        // attached at that point.
        LoadingDialogFactory.createLoadingDialog(context!!).apply {
            setCancelable(false)
        }
    }
    private var rootView: View? = null

    override fun onDestroy() {
        super.onDestroy()
        dialog.dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(getState(), null)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onDisconnect()
    }

    /**
     * 显示Dialog
     */
    fun showLoadingDialog(cancelable: Boolean = true) {
        dialog.run {
            if (!isShowing && !isDetached) {
                setCancelable(cancelable)
                // While the dialog is shown, the back key finishes the host activity and the event
                // is consumed; other keys pass through.
                setOnKeyListener { _, keyCode, _ ->
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        activity?.finish()
                        true
                    } else {
                        false
                    }
                }
                show()
            }
        }
    }

    /**
     * 隐藏Dialog
     */
    fun hideLoadingDialog() {
        dialog.run {
            if (isShowing && !isDetached) {
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
