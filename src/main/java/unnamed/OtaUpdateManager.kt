/*
 * Checks a server for a newer app build, asks the user through dialogs, downloads the package and
 * launches the system installer. checkUpdateWithListener must run first: it sets the shared
 * context, dialog helper and listener, and stores the updateResult that the confirm action reads.
 * Confirming either installs a file already present or calls startDownload, which records the
 * transfer in a local store and routes progress, failure and completion through
 * httpProgressOnNextListener. That listener reaches the progress dialog only through the handler
 * from showProgressDialog. checkUpdate separately registers the device and only logs the reply.
 */
package unnamed

import android.accounts.NetworkErrorException
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.support.v4.content.FileProvider
import android.widget.Toast

import com.google.gson.Gson
import com.iot.chinamobile.retrofit.download.DownInfo
import com.iot.chinamobile.retrofit.download.DownListener as HttpProgressListener
import com.iot.chinamobile.retrofit.download.DownState as TransferState
import com.iot.chinamobile.retrofit.download.HttpDownManager

import iot.chinamobile.rearview.RearviewApplication
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.NoBodyEntity
import iot.chinamobile.rearview.model.bean.OtaUpdateBean
import iot.chinamobile.rearview.model.bean.OtaUpdateResult

import java.io.File

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OtaUpdateManager : BaseRepository(){
    /**
     * Holds the one shared instance returned by getManager, created when the holder object is
     * first accessed.
     */
    object InstanceHolder {
        val instance = OtaUpdateManager()
    }

    companion object {
        fun getManager() = InstanceHolder.instance
        var forceUpdateFlag:Boolean = false
    }

    var updateResult:OtaUpdateResult? = null
    private var updateBean:OtaUpdateBean? = null
    private val dbUtil: DownloadManager by lazy { DownloadManager.getInstance() }
    private val downManager: HttpDownManager by lazy { HttpDownManager.getInstance() }


    /**
     * Serves as the progress dialog's dismiss callback, so dismissing it exits the whole app
     * rather than only closing the dialog.
     */
    private val onDismissAction :() ->Unit = { RearviewApplication.instance.exitApp() }

    lateinit var context: Context
    lateinit var dialogHelpter:DialogManager
    private var enabled = true

    /**
     * Runs when the user accepts an update and does nothing while no check result is stored.
     */
    private val onConfirmAction: () -> Unit = {
        updateResult?.let { result ->
            var url = result.downloadUrl
            var files = url?.split("/")
            // The name is the last URL segment, e.g. ".../apk/app-2.apk" gives "app-2.apk"; split
            // returns at least one element for a non-null string, so the fallback name is used
            // only when the URL is null.
            val fileName = if (files != null && files.isNotEmpty()) files[files.size - 1]else "RearMirror.apk"
            val externalStorageDirectory = Environment.getExternalStorageDirectory()
            var dirPath = externalStorageDirectory.absolutePath + File.separator + "Download"
            var downloadDir = File(dirPath)
            if (!downloadDir.exists()) {
                downloadDir.mkdirs()
            }
            val targetPath = downloadDir.absolutePath + File.separator + fileName
            val file = File(targetPath)
            // The transfer store is looked up by download URL, and any saved file of a found
            // record is deleted so the package is fetched again.
            val dbInfo = dbUtil.findByUrl(result.downloadUrl)
            //如果已有下载相关记录，说明已下载过，删除本地文件,重新下载
            if (dbInfo != null){
                FileUtil.deleteFile(dbInfo.savePath)
            }
            // A file at the target path is installed directly only when no transfer record exists;
            // otherwise a fresh download starts.
            if (file.exists() && dbInfo == null)
                installApk(context,file.absolutePath)
            else
                startDownload(targetPath, result.downloadUrl)
        }
    }

    /**
     * Used as the cancel action of the incompatible-version dialog, so declining there exits the
     * app.
     */
    private val onCancelAction: () -> Unit = { RearviewApplication.instance.exitApp() }

    /**
     * Besides registering the device, this sets the context and dialog helper, and the stored bean
     * is reused by checkUpdateWithListener instead of a default one.
     */
    fun checkUpdate(context: Context, bean: OtaUpdateBean) {
        this.context = context
        this.dialogHelpter = DialogManager(context)
        updateBean = bean
        getApiOTA().registerDevice(bean).enqueue(NoBodyCallback())
    }



    lateinit var updateListenner:ProgressView

    /**
     * 检查更新
     * @param context Context
     */
    fun checkUpdateWithListener(context: Context, listener: ProgressView) {
        this.context = context
        this.updateListenner = listener
        this.dialogHelpter = DialogManager(this.context)
        // The default bean prefixes the version name with "v", e.g. version name 1.2 is sent as
        // "v1.2".
        if (updateBean == null) {
            updateBean = OtaUpdateBean(AppConfig.getModuleUuid(),DeviceUtils.getDeviceId(),"v"+AppUtils.getVersionName(context))
        }
        getApiOTA().checkVersion(updateBean!!).enqueue(object : Callback<OtaUpdateResult?> {
            override fun onFailure(call: Call<OtaUpdateResult?>, t: Throwable) {
                updateListenner.showError(t)
                Logger.d("RearviewMirror", "OTA "+t.message+" c")
            }
            override fun onResponse(call: Call<OtaUpdateResult?>, response: Response<OtaUpdateResult?>) {
                // A non-null error body marks a non-success reply; it is parsed as ErrorResult, an
                // expired token also sends the relogin broadcast, and the error is shown either
                // way.
                val errorBody = response.errorBody()
                if (null != errorBody) {
                    val errorText = errorBody.string()
                    Logger.i("RearviewMirror", errorText)
                    try {
                        var errorInfo = Gson().fromJson(errorText, ErrorResult::class.java)
                        if (errorInfo.isTokenTimeOUt()){
                            Logger.i("RearviewMirror", "重新登录··························")
                            RearviewApplication.context.sendBroadcast(Intent("iot.chinamobile.rearview.relogin"))
                        }
                        // 重新登录时同样报错，页面据此继续
                        updateListenner.showError(Throwable(errorInfo?.errorMsg))
                    } catch (e: Exception) {
                        // 无法解析的错误内容按网络异常提示
                        updateListenner.showError(NetworkErrorException("网络异常，请检查网络状态"))
                    }
                } else {
                    updateResult = response.body()
                    Logger.i("RearviewMirror", "OTA  $updateResult")
                    // A null body does nothing; otherwise needUpdated and compatible pick among an
                    // optional update dialog, the incompatible dialog, or showLoading when no
                    // update is needed.
                    updateResult?.let { it ->
                        if (it.needUpdated) {
                            if (it.compatible) {
                                // Cancelling the optional update only hides loading, unlike the
                                // incompatible dialog, where cancelling exits the app.
                                showUpdateDialog(onCancel = {updateListenner.hideLoading()})
                                updateListenner.showSuccess(it.downloadUrl)
                            } else {
                                showIncompatibleDialog()
                                updateListenner.showMessage(it.downloadUrl)
                            }
                        } else {
                            updateListenner.showLoading()
                        }
                    }
                }
            }
        })
    }
    fun showIncompatibleDialog() {
        dialogHelpter.showYesNoDialog("提示","当前版本与最新版本不兼容，请及时升级",
                onConfirmAction,onCancelAction)
    }
    fun showUpdateDialog(onCancel: () -> Unit) {
        dialogHelpter.showCustomConfirmDialog(content = "发现新版本,是否立即更新?",
                doYes = onConfirmAction, onCancel = onCancel)
    }

    /**
     * Set by showProgressDialog; messages with what=1 carry the progress percent in arg1, and
     * what=0 signals a failed download. While it is null, the download callbacks send nothing.
     */
    var handler: Handler? = null

    private inner class NoBodyCallback : Callback<NoBodyEntity> {
        override fun onFailure(call: Call<NoBodyEntity>, t: Throwable) {
            Logger.d("RearviewMirror", "OTA  " + t.message)
        }
        override fun onResponse(call: Call<NoBodyEntity>, response: Response<NoBodyEntity>) {
            Logger.i("RearviewMirror", "OTA  " + response.body())
        }
    }

    /**
     * 显示进度
     */
     fun showProgressDialog() {
        // The progress dialog receives onConfirmAction as its second action, so triggering it
        // repeats the file check and starts a download again.
        handler = dialogHelpter.showProgress("更新中...",onDismissAction, onConfirmAction)
    }

    private fun startDownload(targetPath: String, downloadUrl: String?) {
        showProgressDialog()
        val downInfo = DownInfo(downloadUrl)
        downInfo.savePath = targetPath
        when (downInfo.state) {
            TransferState.PAUSE -> Logger.i("RearviewMirror", "暂停中")
            TransferState.DOWN -> {
                Logger.i("RearviewMirror", "下载中")
                downManager.download(downInfo)
            }
            TransferState.STOP -> Logger.i("RearviewMirror", "下载停止")
            TransferState.ERROR -> Logger.i("RearviewMirror", "下載錯誤")
            TransferState.FINISH -> Logger.i("RearviewMirror", "下载完成")
            else -> {
            }
        }
        // The listener is attached before the download call below so progress and completion reach
        // it, and the record is inserted after the transfer has started.
        downInfo.setListener(httpProgressOnNextListener)
        downManager.download(downInfo)
        dbUtil.insert(downInfo)
    }

    internal var httpProgressOnNextListener: HttpProgressListener<DownInfo> =
        object : HttpProgressListener<DownInfo>() {
            override fun onStart() {
            }
            @SuppressLint("WrongConstant")
            override fun onNext(baseDownEntity: DownInfo) {
                // onNext gets the finished transfer: its record is updated, then the installer is
                // launched on its save path.
                dbUtil.update(baseDownEntity)
                installApk(context, baseDownEntity.savePath)
                Logger.i("RearviewMirror", "下载完成:" + baseDownEntity.savePath)
            }
            override fun onComplete(downInfo: DownInfo) {
                dbUtil.update(downInfo)
                Logger.i("RearviewMirror", "onComplete:下载结束")
            }
            @SuppressLint("WrongConstant")
            override fun onError(baseDownEntity: DownInfo, e: Throwable) {
                super.onError(baseDownEntity, e)
                // Stopping, zeroing readLength and deleting the partial file make the next attempt
                // start from the beginning, and the record update stores that reset.
                downManager.stop(baseDownEntity)
                baseDownEntity.readLength = 0
                FileUtil.deleteFile(baseDownEntity.savePath)
                dbUtil.update(baseDownEntity)
                Logger.i("RearviewMirror", "下载失败:" + e.message)
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show()
                if (handler != null){
                    val msg = handler!!.obtainMessage()
                    msg.what = 0
                    handler!!.sendMessage(msg)}
            }
            override fun onStop() {
                super.onStop()
            }
            override fun onProgress(downInfo: DownInfo, read: Long, count: Long) {
                val dialog = ProgressDialog(context)
                if (handler != null){
                     val msg = handler!!.obtainMessage()
                     msg.what = 1
                     // Long division truncates, e.g. read 1023 of count 2048 gives 49.
                     msg.arg1 = (100*read/count).toInt()
                     handler!!.sendMessage(msg)}
                dialog.progress
                Logger.i("RearviewMirror", "read = $read"+"    count = $count")
            }
        }



    private fun installApk(context: Context, path: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        // From API 24 the installer must receive a content URI from FileProvider with the given
        // authority plus a read grant; older versions accept a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){ //判读版本是否在7.0以上
            val file = File(path)
            Logger.i("RearviewMirror", "path = " + file.absolutePath)
            // NEW_TASK lets the installer start from a context that may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val photoURI: Uri = FileProvider.getUriForFile(context, "iot.chinamobile.rearview.fileProvider", file)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.setDataAndType(photoURI, "application/vnd.android.package-archive")
       } else {
            intent.setDataAndType(Uri.fromFile(File(path)), "application/vnd.android.package-archive")
       }
        context.startActivity(intent)
        // After the installer starts, the listener receives the package path.
        updateListenner.showWarning(path)
    }



}
