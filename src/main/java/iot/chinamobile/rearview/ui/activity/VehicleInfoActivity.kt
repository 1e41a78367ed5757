/*
 * Shows and edits the vehicle bound to the terminal passed in the launch intent, then sends the
 * changes back through the presenter. The form is filled from the terminal's vehicle. Brand and
 * model come back from SelectBrandActivity, dates from presenter date pickers, and a photo from
 * the gallery or camera. The photo is uploaded first, and the returned imageSN is kept for the
 * bind request. Confirm checks the form and calls bindCarToTerminal. finish always returns the
 * current terminal, which showBindResult may have replaced with the server's copy.
 */
package iot.chinamobile.rearview.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.widget.Toast
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineMvpActivity
import iot.chinamobile.rearview.model.bean.BindCarToTerminalRequest
import iot.chinamobile.rearview.model.bean.BindTerminalResullt
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.NoBodyEntity
import iot.chinamobile.rearview.model.bean.UploadImgResult
import iot.chinamobile.rearview.model.bean.VehicleBrand
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.model.bean.VehicleModelBean
import kotlinx.android.synthetic.main.activity_car_info_layout.*
import java.io.File
import java.net.ProtocolException
import java.util.Date
import unnamed.VehiclePresenter
import unnamed.BindTerminalView
import unnamed.showError
import unnamed.DialogManager
import unnamed.DateUtils
import unnamed.FileUtil
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.VersionUtils
import permissions.dispatcher.PermissionRequest
import unnamed.PermissionDialogConfirmAction
import unnamed.PermissionDialogCancelAction
import unnamed.DeniedDialogConfirmAction
import unnamed.DeniedDialogCancelAction
import unnamed.textOrEmpty
import unnamed.textOrNull
import unnamed.requestCameraWithPermissionCheck
import unnamed.onRequestPermissionsResult

/**
 * @Class describe：车辆信息
 */
class VehicleInfoActivity : CoroutineMvpActivity<BindTerminalView, VehiclePresenter>(), BindTerminalView {
    companion object {
        /**
         * Launches for a result with the terminal as a parcelable under terminalExtraKey; finish
         * hands the possibly updated terminal back under the same key.
         */
        fun start(activity: Activity, terminal: VehicleIntelligentTerminal, requestCode: Int) {
            val intent = Intent(activity, VehicleInfoActivity::class.java).apply {
                putExtra(terminalExtraKey, terminal)
            }
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Request code for the gallery pick intent built in pickPhotoAction.
         */
        var pickRequestCode = 10001
            private set
        /**
         * Request code for the capture intent started by openCamera.
         */
        private var cameraRequestCode = 10002
        private const val requestCodeExtra = 10003
        /**
         * Key shared by the incoming extra in initView and the outgoing result in finish.
         */
        var terminalExtraKey = "terminal"
            private set
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_car_info_layout;
    }

    private var brand: VehicleBrand? = null

    private var selectedModel: VehicleModelBean? = null

    private var brandName: String? = null

    private var modelName: String? = null

    private var terminal: VehicleIntelligentTerminal? = null

    private val pickerDialog = DialogManager(this)

    override fun initView() {
        super.initView()
        // If the extra is missing, terminal stays null and the fields keep their layout defaults.
        intent?.getParcelableExtra<VehicleIntelligentTerminal>(terminalExtraKey)?.apply {
            terminal = this

            vehicle?.apply {
                this@VehicleInfoActivity.modelName = this.modelName
                this@VehicleInfoActivity.brandName = this.brandName
                tv_car.text = this.modelName ?: ""

                // Dates are epoch milliseconds; zero or less counts as unset and shows an empty
                // field, which confirmAction then reads back as null.
                if (purchaseDate > 0) tv_buy_year.text = DateUtils.formatDate(Date(purchaseDate)) else tv_buy_year.text = ""
                if (examinedDate > 0) tv_check_time.text = DateUtils.formatDate(Date(examinedDate)) else tv_check_time.text = ""

                tv_car_number.setText(plate ?: "")
            }

        }


        // Request code 100 is matched in onActivityResult, which reads the "brand" and "model"
        // extras.
        root_car_match.setOnClickListener { startActivityForResult(Intent(this, SelectBrandActivity::class.java), 100) }
        // finishAction only calls finish, which also returns the terminal; confirmAction checks
        // the form and submits it.
        mTitle.setClickActions(finishAction, confirmAction)

        // Shows the vehicle's existing travel-id image, if any, in the icon view.
        terminal?.vehicle?.travelIdUrl?.run {
            ImageLoader.loadUrl(this@VehicleInfoActivity, this, icon)
        }

        // Bottom dialog offering the gallery first, then the camera.
        iconRoot.setOnClickListener {
            pickerDialog.showBottomSelectionDialog(getString(R.string.tip), getString(R.string.select_photo_from_phone), getString(R.string.take_photo_zx),
                    pickPhotoAction(),
                    cameraAction())
        }
        // The picker writes the chosen date into the text view as text; confirmAction later parses
        // it back with DateUtils.parseDate.
        root_by_year.setOnClickListener {
            presenter.showDatePicker(this, tv_buy_year)
        }

        root_check_year.setOnClickListener {
            presenter.showDatePicker(this, tv_check_time)
        }

    }

    private val finishAction: (() -> Unit) = { finish() }


    /**
     * Last file handed to upload; showUploadResult displays it, so it must be assigned before any
     * upload result arrives.
     */
    lateinit var changeImg: File
    fun getCameraFile() = cameraFile
    /**
     * Serial returned by a successful upload; it stays null until then and is sent as part of the
     * bind request.
     */
    private var imageSn: String? = null


    /**
     * Goes through the generated permission check instead of opening the camera directly.
     */
    fun cameraAction(): (() -> Unit) = {
        requestCameraWithPermissionCheck()
    }

    /**
     * Builds an ACTION_PICK intent for images; on Q and above the media URI and MIME type are set
     * together.
     */
    private fun pickPhotoAction(): (() -> Unit) = {
        var galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        if (VersionUtils.isQ()) {
            galleryIntent = Intent(Intent.ACTION_PICK, null)
            galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        }
        galleryIntent.type = "image/*"
        startActivityForResult(galleryIntent, pickRequestCode)
    }
    /**
     * Uses the result's data URI. If there is none, it inserts the returned "data" bitmap into
     * MediaStore to get one. It then decodes the image and saves it as a PNG named with the app
     * name plus current millis. Any exception inside the try is only logged.
     */
    private fun handlePickedImage(intent: Intent) {

        val imageUri = if (intent.data != null) intent.data else {
            val bitmap = intent.extras.get("data") as Bitmap
            Uri.parse(MediaStore.Images.Media.insertImage(contentResolver, bitmap, null, null))
        }
        try {
            val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, imageUri)
            val fileName = getString(R.string.app_name) + System.currentTimeMillis() + ".png"
            val path = FileUtil.saveBitmap(bitmap, fileName)

            val file = File(path)
            when {
                file.exists() -> {
                    changeImg = file
                    Logger.info("文件存在并上传  $path")
                    when {
                        // 10 * 1024 * 1024 = 10,485,760 bytes; files at or above that show a toast
                        // and are not uploaded.
                        file.length() < 10 * 1024 * 1024 -> presenter.uploadImage(file)
                        else -> Toast.makeText(this@VehicleInfoActivity, "图片大小不能超过10M", Toast.LENGTH_SHORT).show()
                    }
                }
                else -> Logger.info("文件不存在  $path")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(logTag, e.message.toString())
        }

    }

    /**
     * An empty path becomes File(""), which does not exist, so callers passing "" end at the
     * file-missing toast.
     */
    private fun uploadImageFromPath(path: String) {
        changeImg = File(path)
        when {
            changeImg.exists() -> {
                when {
                    changeImg.length() < 10 * 1024 * 1024 -> presenter.uploadImage(changeImg)
                    else -> Toast.makeText(this@VehicleInfoActivity, getString(R.string.img_extra_10m), Toast.LENGTH_SHORT).show()
                }

            }
            else -> Toast.makeText(this@VehicleInfoActivity, "文件不存在", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Content URIs are resolved through the MediaStore DATA column and file URIs use their path.
     * Any other scheme leaves imgPath as "", which uploadImageFromPath reports as missing.
     */
    private fun resolveImagePath(intent: Intent) {
        val uri: Uri = intent.data
        val scheme = uri.scheme
        var imgPath = ""
        when {
            ContentResolver.SCHEME_CONTENT == scheme -> {
                val proj = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = contentResolver.query(uri, proj, null, null, null)
                try {
                    val columnIndex = cursor?.getColumnIndex(proj[0]) ?: -1
                    // columnIndex is -1 when the cursor is null or lacks the column, and
                    // moveToFirst is false on an empty result; either case leaves the path empty.
                    if (columnIndex >= 0 && cursor!!.moveToFirst()) imgPath = cursor.getString(columnIndex) ?: ""
                } finally {
                    cursor?.close()
                }
            }
            ContentResolver.SCHEME_FILE == scheme -> {
                imgPath = uri.path
            }
        }
        uploadImageFromPath(imgPath)
    }

    /**
     * Like resolveImagePath, but it always queries the DATA column and stores the URI in photoUri,
     * falling back to inserting the returned bitmap when the intent has no data.
     */
    private fun resolveCapturedPath(intent: Intent) {

        photoUri = if (intent.data != null) intent.data else {
            val ext = intent.extras
            val bitmap = ext?.get("data") as Bitmap?
            Uri.parse(MediaStore.Images.Media.insertImage(contentResolver, bitmap, null, null))
        }
        val projs = arrayOf(MediaStore.Images.Media.DATA)
        val mCursor = contentResolver.query(photoUri, projs, null, null, null)
        var path: String? = null
        try {
            val columnIndex = mCursor?.getColumnIndex(projs[0]) ?: -1
            // 图片路径
            if (columnIndex >= 0 && mCursor!!.moveToFirst()) path = mCursor.getString(columnIndex)
        } finally {
            // The cursor is closed even when reading the column throws.
            mCursor?.close()
        }
        uploadImageFromPath(path ?: "")
    }

    private var photoUri: Uri? = null
    private var cameraFile: File? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are acted on; the other branch's cases do nothing.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                // The brand's Chinese name and the model's name are what bindCar later sends.
                100 -> {
                    brand = data?.getParcelableExtra("brand")
                    selectedModel = data?.getParcelableExtra("model")
                    modelName = selectedModel?.modelName
                    brandName = brand?.brandNameCN
                    tv_car.text = selectedModel?.modelName
                }
                EditUserInfoActivity.REQUEST_PICK_IMAGE -> {
                    // Returns from onActivityResult as a whole, not just from this branch.
                    if (data == null) return
                    when {
                        // The version check decides which path resolver reads the picked image.
                        VersionUtils.isNewVersion() -> resolveImagePath(data)
                        else -> resolveCapturedPath(data)
                    }
                }
                EditUserInfoActivity.REQUEST_CAPTURE_IMAGE ->{
                    // cameraFile is set by openCamera; a null or absent file means there is
                    // nothing to upload.
                    if (cameraFile == null || !cameraFile!!.exists()) {
                        Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show()
                        return
                    }
                    changeImg = cameraFile!!
                    if (cameraFile!!.length() < 10 * 1024 * 1024) {
                        try {
                            presenter.uploadImage(cameraFile!!)
                        } catch (e: ProtocolException) {
                            // A ProtocolException from the upload call is retried once, 2000 ms
                            // later, on a Handler for the current looper.
                            Handler().postDelayed({ presenter.uploadImage(getCameraFile()!!) }, 2000)
                        }
                    } else {
                        Toast.makeText(this@VehicleInfoActivity, getString(R.string.img_extra_10m), Toast.LENGTH_SHORT).show()
                    }
                }
                // Cropped images go through the same decode, save and upload path as picked ones.
                EditUserInfoActivity.REQUEST_CROP_IMAGE -> data?.apply { handlePickedImage(this) }

            }
            else-> when (requestCode) {
                EditUserInfoActivity.REQUEST_PICK_IMAGE -> {}
                EditUserInfoActivity.REQUEST_CAPTURE_IMAGE -> {}
            }
        }
    }

    override fun createPresenter(): VehiclePresenter {
        return VehiclePresenter()
    }

    override fun onLoadingReset() {
    }

    override fun showBindResult(result: BindTerminalResullt) {

        // Skipped once the activity is destroyed. Otherwise the terminal with the same UUID
        // replaces the held one, so finish returns the server's version.
        if (!isDestroyed) {
            result.terminals.forEach {
                if (terminal?.terminalUUID.equals(it.terminalUUID)) {
                    terminal = it
                }
            }
        }


    }

    override fun showModifyResult(result: NoBodyEntity) {
        Toast.makeText(this, getString(R.string.save_success), Toast.LENGTH_LONG).show()
        // Hides the loading indicator after the save-success toast.
        presenter.hideLoading()
    }

    private fun bindCar(checkTime: Long?, buyYear: Long?) {
        // Positions follow BindCarToTerminalRequest's constructor. The plate is null when its
        // field is empty, and imageSn is null if no upload has succeeded.
        presenter.bindCarToTerminal(terminal?.terminalUUID,
                BindCarToTerminalRequest(brandName,
                        checkTime,
                        modelName,
                        tv_car_number.textOrNull,
                        buyYear,
                        null,
                        imageSn,
                        null))
    }

    override fun showUploadResult(result: UploadImgResult) {
        // Keeps the serial for bindCar and shows the uploaded file, which relies on changeImg
        // having been set before the upload.
        imageSn = result.imageSN
        ImageLoader.loadFile(this, changeImg, icon)
    }

    override fun showError(error: ErrorResult) {
        super.showError(error)
        // After the base handling, the error also shows itself against this activity.
        error?.apply { this.showError(this@VehicleInfoActivity) }
    }

    override fun finish() {
        // RESULT_OK is set even when leaving through the back action, so callers always receive a
        // terminal extra.
        setResult(Activity.RESULT_OK, Intent().apply { putExtra(terminalExtraKey, terminal) })
        super.finish()
    }

    private val confirmAction: (() -> Unit) = {
        var checkTime: Long? = null
        tv_check_time.apply {
            // Empty date text leaves the value null rather than parsed.
            if (textOrEmpty.isNullOrEmpty().not()) checkTime = DateUtils.parseDate(textOrEmpty)
        }
        var buyYear: Long? = null
        tv_buy_year.apply {
            if (textOrEmpty.isNullOrEmpty().not()) buyYear = DateUtils.parseDate(textOrEmpty)
        }


        tv_car.run {
            // A model is required. When both dates are set, the check date must not be earlier
            // than the purchase date; for example, purchase 2019-05-01 with check 2018-01-01 shows
            // a toast and nothing is sent. If either date is empty, the form is submitted without
            // comparing them.
            if (textOrNull != null) {
                if (checkTime != null && buyYear != null) {
                    if (checkTime!! >= buyYear!!) bindCar(checkTime, buyYear)
                    else Toast.makeText(this@VehicleInfoActivity, getString(R.string.buy_time_must_earlier), Toast.LENGTH_SHORT).show()
                } else bindCar(checkTime, buyYear)

            } else Toast.makeText(this@VehicleInfoActivity, getString(R.string.car_please), Toast.LENGTH_SHORT).show()
        }
    }


    fun openCamera() {
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // A fresh temp image file is created for each capture; onActivityResult reads it back
        // through cameraFile.
        cameraFile = FileUtil.createTempFile(FileUtil.FileType.IMG)
        // If no app handles the capture intent, nothing is started.
        if (captureIntent.resolveActivity(packageManager) != null) {
            when {
                cameraFile != null -> {
                    when {
                        // On N and above a FileProvider content URI with read permission is used
                        // instead of a file URI.
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                            photoUri = FileProvider.getUriForFile(this, "iot.chinamobile.rearview.fileProvider", cameraFile!!)
                            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        else -> photoUri = Uri.fromFile(cameraFile)
                    }
                    Logger.info("拍照路径：${cameraFile!!.path}")
                }
            }
            // If cameraFile is null, photoUri keeps whatever value it already held.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(captureIntent, cameraRequestCode)
        }
    }

    // 开启相机权限申请后做些什么。
    fun setApplyTheme(token: PermissionRequest) {
        // Continues the pending permission request after the rationale step.
        token.proceed()
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the request code and grant results to the generated permission helper, which
        // dispatches to the camera handlers.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    fun showCameraPermissionDialog() {
        // The shared permission message is formatted with the camera permission's name.
        val message: String = String.format(getString(R.string.no_permission_), "相机")
        // Rationale dialog; its actions receive this activity and the permission name.
        DialogManager(this).showCustomConfirmDialog(
                content = message,
                onCancel = PermissionDialogCancelAction(this, "相机"),
                doYes = PermissionDialogConfirmAction(this, "相机"))
    }

    fun showCameraDeniedDialog() {
        val message = String.format(getString(R.string.no_permission_), "相机")
        // Shown after the permission is denied; it uses the denied-case confirm and cancel
        // actions.
        DialogManager(this).showCustomConfirmDialog(
                content = message,
                onCancel = DeniedDialogCancelAction(this, "相机"),
                doYes = DeniedDialogConfirmAction(this, "相机"))
    }

}
