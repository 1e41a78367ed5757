/*
 * Builds a dialog in the loading_dialog style whose content is the root FrameLayout of
 * layout_loading, sized to wrap its content.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import iot.chinamobile.rearview.R

object LoadingDialogFactory {

    fun createLoadingDialog(context: Context): Dialog {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.layout_loading, null)

        val progressBar = root.findViewById<FrameLayout>(R.id.root)

        val dialog = Dialog(context, R.style.loading_dialog)
        // Neither the back key nor an outside touch cancels it, so the caller must dismiss it.
        dialog.setCancelable(false)
        dialog.setContentView(progressBar, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ))
        return dialog
    }
}
