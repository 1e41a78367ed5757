/*
 * Builds and shows dialogs for one Context: centred yes/no, tip, delete and custom-layout dialogs,
 * plus bottom-anchored selection, plate and map-chooser sheets. Each one inflates a layout, fills
 * its text views and wires its buttons to callbacks passed in by the caller. Most methods create a
 * new Dialog on every call. The progress and plate dialogs instead keep one instance in a field,
 * so a repeat call swaps its content view rather than opening another window. showProgress returns
 * a Handler that the caller messages to move the progress bar or switch to the failure view.
 * createBottomDialog holds the bottom-sheet window setup used by the map chooser.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.support.annotation.LayoutRes
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.maps.model.LatLng
import com.daimajia.numberprogressbar.NumberProgressBar

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.R as AppR

/**
 * Every layout and dialog is created against context; the two nullable fields are built on first
 * use and then kept for the life of this manager.
 */
class DialogManager(val context: Context) {
    /**
     * Reused by every showProgress call; each call sets a freshly inflated view, so a Handler
     * returned earlier still updates the older, detached view.
     */
    private var progressDialog: Dialog? = null
    private var bottomDialog: Dialog? = null

    /**
     * Handler(Callback) binds to the calling thread's Looper, so this must be called on a thread
     * that has one, normally the main thread.
     */
    fun showProgress(content: String, cancel: (() -> Unit)?, redown: (() -> Unit)?): Handler {
        if (progressDialog == null) progressDialog = Dialog(context, R.style.DialogTheme)
        val progressView = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null)
        progressView.findViewById<TextView>(AppR.id.tv_tip).text = content
        // A null callback leaves the button doing nothing, and neither button dismisses the dialog
        // here.
        progressView.findViewById<Button>(AppR.id.btn_redown).setOnClickListener { if (redown != null) redown() }
        progressView.findViewById<Button>(AppR.id.btn_cancel_).setOnClickListener { if (cancel != null) cancel() }
        progressDialog?.setContentView(progressView)
        progressDialog?.setCancelable(false)
        progressDialog?.show()
        // Message protocol: what 0 turns the tip red, shows a fixed failure text, hides the bar
        // and reveals root_downfail. What 1 restores the accent colour and original text and sets
        // progress from arg1 on a 0 to 100 scale, so arg1 = 45 shows 45. Any other what is
        // ignored, and returning false lets the Handler's own handleMessage run as well.
        return Handler(Handler.Callback { msg ->
            when (msg.what) {
                0 -> {
                    progressView.findViewById<TextView>(AppR.id.tv_tip).setTextColor(context.resources.getColor(android.R.color.holo_red_light))
                    progressView.findViewById<TextView>(AppR.id.tv_tip).text = "下载失败"
                    progressView.findViewById<NumberProgressBar>(AppR.id.progressbar).goneView()
                    progressView.findViewById<LinearLayout>(AppR.id.root_downfail).showView()
                }
                1 -> {
                    progressView.findViewById<TextView>(AppR.id.tv_tip).setTextColor(context.resources.getColor(R.color.colorAccent))
                    progressView.findViewById<TextView>(AppR.id.tv_tip).text = content
                    val progress = msg.arg1
                    progressView.findViewById<NumberProgressBar>(AppR.id.progressbar).max = 100
                    progressView.findViewById<NumberProgressBar>(AppR.id.progressbar).progress = progress
                }
            }
            false
        })
    }

    /**
     * 普通对话框（是否）
     */
    fun showYesNoDialog(title: String, content: String, okClick: (() -> Unit)?, cancelClick: (() -> Unit)?) {
        // Both buttons dismiss first and then run their optional callback, so the callback always
        // sees the dialog already closed.
        val dialog = Dialog(context, R.style.DialogTheme)
        val yesNoView = LayoutInflater.from(context).inflate(R.layout.dialog_yn, null)
        yesNoView.findViewById<TextView>(AppR.id.titleTv).text = title
        yesNoView.findViewById<TextView>(AppR.id.contentTv).text = content
        yesNoView.findViewById<TextView>(AppR.id.okBtn).setOnClickListener {
            dialog.dismiss()
            if (okClick != null) {
                okClick()
            }
        }
        yesNoView.findViewById<TextView>(AppR.id.cancelBtn).setOnClickListener {
            dialog.dismiss()
            if (cancelClick != null) {
                cancelClick()
            }
        }
        dialog.setContentView(yesNoView)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * 普通对话框（是否）
     */
    fun showCustomConfirmDialog(title: String = context.getString(R.string.tip), content: String, okText: String? = null, cancelText: String? = null, doYes: () -> Unit, onCancel: (() -> Unit)? = null): Dialog {
        // Unlike showYesNoDialog, the callbacks run before dismiss(), and the Dialog is returned
        // so the caller can close or inspect it later.
        val dialog = Dialog(context, R.style.DialogTheme)
        val yesNoView = LayoutInflater.from(context).inflate(R.layout.dialog_yn, null)
        yesNoView.findViewById<TextView>(AppR.id.titleTv).text = title
        yesNoView.findViewById<TextView>(AppR.id.contentTv).text = content
        // Button labels are overridden only when a text is given; null keeps the label from
        // dialog_yn.
        okText?.apply {
            yesNoView.findViewById<TextView>(AppR.id.okBtn).text = this
        }
        cancelText?.apply {
            yesNoView.findViewById<TextView>(AppR.id.cancelBtn).text = this
        }
        yesNoView.findViewById<TextView>(AppR.id.okBtn).setOnClickListener {
            doYes()
            dialog.dismiss()
        }
        yesNoView.findViewById<TextView>(AppR.id.cancelBtn).setOnClickListener {
            onCancel?.invoke()
            dialog.dismiss()
        }
        dialog.setContentView(yesNoView)
        dialog.setCancelable(false)
        if (dialog.isShowing) dialog.dismiss()
        dialog.show()
        // The size is applied after show(). Width is two-thirds of the first
        // ScreenUtils.getScreenSize value in integer arithmetic, so 1080 gives 720 and 1000 gives
        // 666.
        val window = dialog.window
        val lp = window!!.attributes
        lp.width = ScreenUtils.getScreenSize(context)[0] * 2 / 3
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
        return dialog
    }

    /**
     * 提示对话框（确定）
     */
    fun showTipDialog(title: String, content: String, okClick: () -> Unit) {
        // Outside touches and the back key are both disabled, so in this code the OK button is the
        // only way to close it; it dismisses before okClick runs.
        val dialog = Dialog(context, R.style.DialogTheme)
        val yindealogView = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null)
        yindealogView.findViewById<TextView>(AppR.id.titleTv).text = title
        yindealogView.findViewById<TextView>(AppR.id.contentTv).text = content
        yindealogView.findViewById<TextView>(AppR.id.okBtn).setOnClickListener {
            dialog.dismiss()
            okClick()
        }
        dialog.setContentView(yindealogView)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * 自定义布局的对话框
     */
    fun showCustomLayoutDialog(@LayoutRes layoutId: Int, initView: (view: View, dialog: Dialog) -> Unit) {
        // initView runs before setContentView and show, so the caller can look up views and wire
        // listeners. The caller must also keep the dialog to dismiss it, since nothing here does.
        val dialog = Dialog(context, R.style.DialogTheme)
        val yindealogView = LayoutInflater.from(context).inflate(layoutId, null)
        initView(yindealogView, dialog)
        dialog.setContentView(yindealogView)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * 弹出底部对话框
     */
    fun showBottomSelectionDialog(title: String, content1: String, content2: String, fun1: () -> Unit, fun2: () -> Unit) {
        // The two action buttons take their labels from content1 and content2. Each runs its
        // callback and then dismisses, skipping the dismiss if the callback already closed the
        // dialog.
        val dialog = Dialog(context, R.style.dialog_bottom)
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_selection, null) as LinearLayout
        root.findViewById<TextView>(AppR.id.dialog_title)!!.text = title
        val openCamera = root.findViewById<Button>(AppR.id.btn_open_camera)
        openCamera!!.text = content1
        openCamera!!.setOnClickListener {
            fun1.invoke()
            if (dialog.isShowing)
                dialog.dismiss()
        }
        val chooseImage = root.findViewById<Button>(AppR.id.btn_choose_img)
        chooseImage!!.text = content2
        chooseImage!!.setOnClickListener {
            fun2.invoke()
            if (dialog.isShowing)
                dialog.dismiss()
        }
        // Cancel only closes the sheet and runs no callback.
        val cancel = root.findViewById<Button>(R.id.btn_cancel)
        cancel!!.setOnClickListener {
            if (dialog.isShowing)
                dialog.dismiss()
        }
        dialog.setContentView(root)
        // The window is pinned to the bottom edge with no offset, spans the full display width
        // from displayMetrics, and wraps its content height.
        val dialogWindow = dialog.window
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialogWindow.setWindowAnimations(R.style.dialogstyle) // 添加动画
        val lp = dialogWindow.attributes
        lp.x = 0
        lp.y = 0
        val width = context.resources.displayMetrics.widthPixels
        lp.width = width
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        root.measure(0, 0)
        lp.alpha = 9f
        dialogWindow.attributes = lp
        dialog.show()
    }

    /**
     * Reuses bottomDialog across calls; each call inflates new content holding info, and the send
     * button runs ok before dismissing.
     */
    fun showPlateDialog(info: String, ok: () -> Unit) {
        if (bottomDialog == null) bottomDialog = Dialog(context, R.style.dialog_bottom)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_map, null)
        contentView.findViewById<TextView>(AppR.id.plateTv).text = info
        contentView.findViewById<Button>(AppR.id.btn_send)!!.setOnClickListener {
            ok()
            bottomDialog?.dismiss()
        }
        bottomDialog?.setContentView(contentView)
        // The view has layout params once setContentView has attached it; they are resized to the
        // first ScreenUtils.getScreenSize value with wrap-content height.
        var params = contentView.layoutParams as ViewGroup.MarginLayoutParams
        params.width = ScreenUtils.getScreenSize(context)[0]
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentView.layoutParams = params
        if (bottomDialog != null) {
            // Unlike the other dialogs this one closes on an outside touch. A dim amount of 0
            // leaves the screen behind it undimmed.
            bottomDialog!!.setCanceledOnTouchOutside(true)
            bottomDialog!!.window!!.setGravity(Gravity.BOTTOM)
            bottomDialog!!.window!!.setWindowAnimations(R.style.dialogstyle) // 添加动画
            val dialogWindow: Window = bottomDialog!!.window!!
            dialogWindow.setDimAmount(0f)
            bottomDialog!!.show()// 显示对话框
        }
    }


    /**
     * 显示地图 高德和百度
     */
    fun showMapChooser(latLng: LatLng, fun1: (LatLng) -> Unit, fun2: (LatLng) -> Unit, label: String? = null) {
        // The sheet is built with y = -20, which moves it 20 px from its bottom-gravity position.
        // All three buttons get listeners holding the same dialog, and both map buttons share
        // latLng.
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_map, null) as LinearLayout
        val dialog = createBottomDialog(root, -20)
        // The Gaode button passes latLng to fun1 and the Baidu button passes it to fun2; each then
        // closes the sheet.
        root.findViewById<Button>(AppR.id.btn_gaode)!!.setOnClickListener(GaodeMapListener(fun1, latLng, dialog))
        root.findViewById<Button>(AppR.id.btn_baidu)!!.setOnClickListener(BaiduMapListener(fun2, latLng, dialog))
        root.findViewById<Button>(AppR.id.btn_cancel_map)!!.setOnClickListener(CancelMapListener(dialog))
        dialog.show()
    }

    /**
     * Passes the stored coordinate to onSelect and then dismisses unless already closed. The
     * (LatLng) -> Unit? parameter type also accepts the (LatLng) -> Unit callbacks passed in.
     */
    private class GaodeMapListener(private val onSelect: (LatLng) -> Unit?, private val latLng: LatLng, private val dialog: Dialog) : View.OnClickListener {

        override fun onClick(v: View) {
            onSelect(latLng)
            if (dialog.isShowing)
                dialog.dismiss()
        }
    }

    /**
     * Behaves the same as GaodeMapListener; only the callback bound to it differs.
     */
    private class BaiduMapListener(private val onSelect: (LatLng) -> Unit?, private val latLng: LatLng, private val dialog: Dialog) : View.OnClickListener {

        override fun onClick(v: View) {
            onSelect(latLng)
            if (dialog.isShowing)
                dialog.dismiss()
        }
    }

    /**
     * Closes the map sheet without running any callback.
     */
    private class CancelMapListener(private val dialog: Dialog) : View.OnClickListener {

        override fun onClick(v: View) {
            if (dialog.isShowing)
                dialog.dismiss()
        }
    }

    /**
     * @param view 布局
     */
    private fun createBottomDialog(view: View?, y: Int): Dialog {
        // Returns the dialog without showing it, so the caller can wire buttons first. y goes
        // straight into lp.y as the offset from the bottom edge, and a null view throws at the !!
        // below.
        val dialog = Dialog(context, R.style.dialog_bottom)
        dialog.setContentView(view)
        val dialogWindow = dialog.window
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialogWindow.setWindowAnimations(R.style.dialogstyle) // 添加动画
        val lp = dialogWindow.attributes
        lp.x = 0
        lp.y = y
        val width = context.resources.displayMetrics.widthPixels
        lp.width = width
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        view!!.measure(0, 0)
        lp.alpha = 9f
        dialogWindow.attributes = lp
        return dialog
    }


    /**
     * 删除对话框（确定/取消）
     */
    fun showDeleteDialog(title: String, content: String, doYes: () -> Unit) {
        // Same flow as showCustomConfirmDialog, but with fixed labels and no cancel callback. OK
        // runs doYes and then dismisses, and the width is again two-thirds of the first
        // screen-size value, e.g. 1080 gives 720.
        val dialog = Dialog(context, R.style.DialogTheme)
        val yindealogView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_cloud_media, null)
        yindealogView.findViewById<TextView>(AppR.id.titleTv).text = title
        yindealogView.findViewById<TextView>(AppR.id.contentTv).text = content
        yindealogView.findViewById<TextView>(AppR.id.okBtn).setOnClickListener {
            doYes()
            dialog.dismiss()
        }
        yindealogView.findViewById<TextView>(AppR.id.cancelBtn).setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(yindealogView)
        dialog.setCancelable(false)
        dialog.show()
        val window = dialog.window
        val lp = window!!.attributes
        lp.width = ScreenUtils.getScreenSize(context)[0] * 2 / 3
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }
}
