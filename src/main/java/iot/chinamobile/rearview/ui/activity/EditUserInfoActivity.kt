/*
 * Shows the current user's profile (avatar, nickname, gender, masked phone) and lets it be changed
 * in one of three launch modes, sending the changes through the presenter. Avatar changes run
 * camera or gallery → onActivityResult → presenter.cropAvatar → crop result → handleCropResult →
 * presenter.handleFile, and the UploadImgResult reply stores the image serial. In edit mode,
 * nickname and gender choices build up in modifyRequest. Setup and complete modes instead build a
 * fresh request from the text views when OK is pressed. Server replies come back through the
 * BaseResultView2 callbacks, and onSuccess branches on the result type.
 */
package iot.chinamobile.rearview.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.Toast

import com.yalantis.ucrop.UCrop

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.RearviewApplication
import iot.chinamobile.rearview.base.CoroutineBaseActivity
import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.ModifyUserRequest
import iot.chinamobile.rearview.model.bean.ModifyUserResult
import iot.chinamobile.rearview.model.bean.UploadImgResult
import iot.chinamobile.rearview.model.bean.User
import iot.chinamobile.rearview.model.bean.UserBean

import java.io.File

import kotlinx.android.synthetic.main.activity_complete_user_info.*
import kotlinx.coroutines.launch

import unnamed.BaseResultView2
import unnamed.CameraPermissionHelper
import unnamed.DialogManager
import unnamed.UserInfoPresenter
import unnamed.showError
import unnamed.FileUtil
import unnamed.FinishActivityAction
import unnamed.FinishActivityAltAction
import unnamed.FinishActivityViaHelperAction
import unnamed.FinishActivityViaHelperAltAction
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.UpdateFlags
import unnamed.UserHelper
import permissions.dispatcher.PermissionRequest
import unnamed.textOrEmpty
import unnamed.hideLoading
import unnamed.maskPhoneNumber
import unnamed.showLoading

class EditUserInfoActivity : CoroutineBaseActivity(), BaseResultView2 {

    /**
     * Both REQUEST_CROP_IMAGE and UCrop.REQUEST_CROP lead to handleCropResult in onActivityResult.
     */
    companion object {
        val MODE_SETUP: Int = 0
        val MODE_EDIT: Int = 1
        val MODE_COMPLETE = 2

        val EXTRA_LAUNCH_MODE = "launch"

        private const val ALBUM_SOURCE = "album"

        val REQUEST_NICK_NAME = 10000
        val REQUEST_PICK_IMAGE = 10001
        val REQUEST_CAPTURE_IMAGE = 10002

        val REQUEST_CROP_IMAGE = 10003

        val EXTRA_NICK_NAME = "nickName"

        val EXTRA_USER = "user"

        /**
         * onCreate reads both extras and casts the user extra straight to User, so a launch
         * without EXTRA_USER fails there; a missing mode falls back to MODE_EDIT.
         */
        fun launch(activity: Activity, user: User, mode: Int) {
            val intent = Intent(activity, EditUserInfoActivity::class.java)
            intent.putExtra(EXTRA_USER, user)
            intent.putExtra(EXTRA_LAUNCH_MODE, mode)
            activity.startActivity(intent)
        }
    }

    val dialogHelper by lazy {
        DialogManager(this@EditUserInfoActivity)
    }

    /**
     * Null until an avatar upload succeeds in onSuccess; setup and complete saves send it as
     * userHeadImageSN, so with no new avatar they send null.
     */
    var uploadedImageSn: String? = null
        private set
    val presenter by lazy {
        UserInfoPresenter(this@EditUserInfoActivity)
    }

    /**
     * Source image for cropping: set by openCamera before the capture intent and by the gallery
     * result, then dereferenced with !! in the capture branch of onActivityResult.
     */
    private var photoUri: Uri? = null
    private var croppedFile: File?= null

    /**
     * Replaced with a new temp file on each camera or gallery request; the gallery branch hands it
     * to cropAvatar as the third argument.
     */
    var captureFile: File? = FileUtil.createTempFile(FileUtil.FileType.IMG)

    /**
     * Set only by the setup/complete OK buttons; onSuccess opens HomeActivity only while it is
     * true, and onError2 clears it.
     */
    var saveRequested = false

    /**
     * Accumulates edit-mode changes: nickname from the nickname screen, gender from the dialog,
     * head image serial from the upload reply.
     */
    private val modifyRequest = ModifyUserRequest()
    /**
     * Overwritten in onCreate by the intent extra; this initial value comes from UserHelper and is
     * forced non-null.
     */
    var user: User = UserHelper.getCurrentUser()!!

    private var mode = MODE_EDIT

    @SuppressLint("NoCorrespondingNeedsPermission")
    fun proceedPermissionRequest(request: PermissionRequest) {
        request.proceed()
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CameraPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.log(logTag, "onCreate")
        // Mode and user are read before super.onCreate, so they are already set if the base
        // class's creation uses them.
        mode = intent.getIntExtra(EXTRA_LAUNCH_MODE, MODE_EDIT)
        user = intent.getParcelableExtra(EXTRA_USER) as User
        super.onCreate(savedInstanceState)
    }

    override fun setupViews() {
        super.setupViews()
       // The two choices map, in order, to takePhotoAction (camera behind a permission check) and
       // pickImageAction (gallery).
       root_head.setOnClickListener {
            dialogHelper.showBottomSelectionDialog(getString(R.string.set_portrait),
                    getString(R.string.take_photo), getString(R.string.select_from_album),
                    takePhotoAction(), pickImageAction())
        }
        // The edited nickname comes back through onActivityResult under REQUEST_NICK_NAME.
        root_nickname.setOnClickListener {
            val nickName = tv_nickname.textOrEmpty
            EditNickNameActivity.launchForResult(this, nickName, REQUEST_NICK_NAME)
        }
        root_setPass.setOnClickListener {
        }
       root_sex.setOnClickListener {
            dialogHelper.showBottomSelectionDialog("性别", "男", "女", maleAction(), femaleAction())
        }
        // The user is shown before the mode switch because the OK handlers read nickname and
        // gender back out of these text views.
        showUser(user)
        when (mode) {
            MODE_EDIT -> {
                showEditMode()
            }
            MODE_SETUP -> {
                showSetupMode()
            }
            // Same setup as showSetupMode, written inline.
            MODE_COMPLETE -> {
                btn_ok.text = getString(R.string.ok)
                mTitle.setBackVisible(false)
                mTitle.setSettingVisible(true)
               root_setPass.visibility = View.GONE
                btn_ok.setOnClickListener {
                    saveRequested = true
                    val nickName = tv_nickname.textOrEmpty
                    val gender = UserHelper.parseGender(tv_sex.textOrEmpty)
                    val imgSn = uploadedImageSn
                    // Built from the displayed text, so a user without a nickname sends the masked
                    // mobile that showUser put in tv_nickname.
                    presenter.modifyUser(user, ModifyUserRequest(nickName = nickName, userHeadImageSN = imgSn, gender = gender))
                }
                mTitle.setOnSettingClickListener {
                    startActivity(Intent(this, HomeActivity::class.java))
                    finish()
                }
            }
        }
    }

    fun showUser(user: User) {
        //页面初始化
        user.gender?.let { tv_sex.text = UserHelper.formatGender(it) }
        // With no nickname, the masked mobile number is shown in its place.
        tv_nickname.text = user.nickName ?: user.mobile?.let { it.maskPhoneNumber() }
        tv_teleNumber.text = user.mobile?.let { it.maskPhoneNumber() }
        ImageLoader.loadUrl(this, user.userHeadImage, iv_head)
    }

    @SuppressLint("WrongConstant")
    fun showEditMode() {

        btn_ok.text = getString(R.string.logout)
        tv_setPass.text = getString(R.string.change_pass)
        mTitle.setTitleText(getString(R.string.edit_your_info))

        mTitle.setBackVisible(true)
        mTitle.setSettingVisible(true)
       root_setPass.visibility = View.VISIBLE

        btn_ok.setBackgroundResource(R.drawable.btn_logout_style)
        btn_ok.setTextColor( resources.getColor(R.color.red_logout))

        btn_ok.setOnClickListener {

            dialogHelper.showCustomConfirmDialog(content = getString(R.string.are_u_sure_logout),
                    doYes = { presenter.loadUserInfo() })
        }

        root_setPass.setOnClickListener {
            startActivity(Intent(this@EditUserInfoActivity, ModifyPassActivity::class.java))
        }



        //edit界面点击返回键的逻辑
        mTitle.setSettingText("保存")
        // Back only finishes. Save re-reads gender from tv_sex into modifyRequest before sending,
        // and onSuccess then finishes in edit mode.
        mTitle.setOnBackAndSettingClickListener ({this@EditUserInfoActivity.finish()}, {
            modifyRequest.gender = UserHelper.parseGender(tv_sex.textOrEmpty)
            presenter.modifyUser(user, modifyRequest)
        })
    }

    fun showSetupMode() {
        btn_ok.text = getString(R.string.ok)
        mTitle.setBackVisible(false)
        mTitle.setSettingVisible(true)
       root_setPass.visibility = View.GONE
        btn_ok.setOnClickListener {
            saveRequested = true
            val nickName = tv_nickname.textOrEmpty
            val gender = UserHelper.parseGender(tv_sex.textOrEmpty)
            val imgSn = uploadedImageSn
            presenter.modifyUser(user, ModifyUserRequest(nickName = nickName, userHeadImageSN = imgSn, gender = gender))
        }
        mTitle.setOnSettingClickListener {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }
    }

    /**
     * If no app handles the capture intent, nothing happens. If captureFile is null, photoUri
     * keeps its previous value.
     */
    fun openCamera(){
        captureFile = FileUtil.createTempFile(FileUtil.FileType.IMG)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(packageManager) != null) {
            captureFile?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(this, "iot.chinamobile.rearview.fileProvider", it)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } else {
                    photoUri = Uri.fromFile(it)
                }
                Logger.log("拍照路径：" + it.path)
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE)
        }
    }

    /**
     * The camera is opened through CameraPermissionHelper's permission check, not by calling
     * openCamera directly.
     */
    private fun takePhotoAction(): () -> Unit  = {
        CameraPermissionHelper.openCameraWithPermissionCheck(this@EditUserInfoActivity)
    }

    private fun pickImageAction(): () -> Unit {
        return {
            captureFile = FileUtil.createTempFile(FileUtil.FileType.IMG)
            // Any exception from the first pick intent is caught, and a second pick intent is
            // started with the same image type.
            try {
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                intent.type = "image/*"
                startActivityForResult(intent, REQUEST_PICK_IMAGE)
            } catch (ex: Exception) {
                val intent = Intent(Intent.ACTION_PICK, null)
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                intent.type = "image/*"
                startActivityForResult(intent, REQUEST_PICK_IMAGE)
            }
        }
    }
    /**
     * Decodes the UCrop output, saves it as PNG under the English app name plus the current
     * millis, and shows and uploads it. Any exception is only logged, leaving the avatar
     * unchanged.
     */
    private fun handleCropResult(result: Intent){
        val uri = UCrop.getOutput(result)
        try {
            val bm = MediaStore.Images.Media.getBitmap(contentResolver, uri)
            val fileName = getString(R.string.app_name_en) + System.currentTimeMillis() + ".png"
            val path = FileUtil.saveBitmap(bm, fileName)
            val file = File(path)
            // Upload goes ahead only if saveBitmap produced a file that exists.
            if (file.exists()){
                croppedFile = file
                Logger.log("文件存在并上传  $path")
                ImageLoader.loadUrl(this, file.absolutePath, iv_head)
                presenter.handleFile(file)
            } else {
                Logger.log("文件不存在  $path")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.log(logTag, e.message.toString())
        }
    }

    /**
     * Updates both the request and the label; the edit-mode save reads the label again anyway.
     */
    private fun maleAction(): () -> Unit {
        return {
            modifyRequest.gender = UserHelper.parseGender("男")
           tv_sex.setText("男")
        }
    }

    private fun femaleAction(): () -> Unit {
        return {
            modifyRequest.gender = UserHelper.parseGender("女")
           tv_sex.setText("女")
        }
    }

    /**
     * Dispatches on the request code only for RESULT_OK. UCrop.RESULT_ERROR shows a generic toast
     * for any request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_NICK_NAME) {
                // A missing extra returns early. A name equal to the displayed text is not added
                // to modifyRequest.
                val nickName = data?.getStringExtra(EXTRA_NICK_NAME) ?: return
                if (nickName != tv_nickname.text) {
                   tv_nickname.text = nickName
                    //更新服务器的user昵称
                    modifyRequest.nickName = nickName
                }
            } else if (requestCode == REQUEST_PICK_IMAGE) {
                //相册
                val uri = data?.data ?: run {
                    // With no data URI, the bitmap in the "data" extra is inserted into MediaStore
                    // to obtain a URI for cropping.
                    val img = data?.extras?.get("data") as Bitmap?
                    Uri.parse(MediaStore.Images.Media.insertImage(contentResolver, img, null, null))
                }
                photoUri = uri
                // Starts the crop from the picked image. Its result comes back under a crop
                // request code and goes to handleCropResult.
                presenter.cropAvatar(this@EditUserInfoActivity, photoUri!!, captureFile!!)
            } else if (requestCode == REQUEST_CAPTURE_IMAGE) {
                //拍照
                presenter.cropAvatar(this@EditUserInfoActivity, photoUri!!, FileUtil.createTempFile(FileUtil.FileType.IMG)!!)
            } else if (requestCode == REQUEST_CROP_IMAGE) {
                // A crop result without data is ignored.
                val result = data ?: return
                handleCropResult(result)
            }else if (requestCode == UCrop.REQUEST_CROP) {
                val result = data ?: return
                handleCropResult(result) 
            }
       } else if (resultCode == UCrop.RESULT_ERROR) {
                val cropError = "未知错误"
                Toast.makeText(this, cropError, Toast.LENGTH_SHORT).show()
       }
    }

    /**
     * The loading indicator is shown when a presenter request starts and hidden in onFinish.
     */
    override fun onRequestStart() {
        mLoading.showLoading()
    }

    override fun getLayoutId() = R.layout.activity_complete_user_info

    override fun onFinish() {
        mLoading.hideLoading()
    }

    /**
     * Three reply types: ModifyUserResult after a save, UserBean after loading user info,
     * UploadImgResult after an avatar upload.
     */
    override fun onSuccess(result: BaseResult?) {
        if (result is ModifyUserResult){
            Logger.log(logTag, result.toString())
            // Keeps the current token and marks the login as not first.
            val userBean = UserBean(firstLogin = false,
            token = UserHelper.getToken(),userFromServer = result.user)
            // initUser runs in a launched coroutine, so the navigation below does not wait for its
            // callback and may finish the activity first.
            launch {
                UserHelper.initUser(userBean) {
                    showUser(it)
                }
            }
            if (mode == MODE_SETUP && saveRequested) {
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }
            if (mode == MODE_COMPLETE && saveRequested) {
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }
            // Edit mode finishes after any successful modify, whether or not saveRequested is set.
            if (mode == MODE_EDIT) {
                finish()
            }
            UpdateFlags.enable()
        } else if (result is UserBean) {
            // True for all three defined modes; the reply replaces the held user and refreshes the
            // views.
            if (mode == MODE_EDIT || mode == MODE_SETUP || mode == MODE_COMPLETE) {
                launch {
                    UserHelper.initUser(result) {
                        user = it
                        showUser(it)
                    }
                }
            }
        } else if (result is UploadImgResult){
            Logger.log(logTag, result.imageSN)
            // Stored in both places so edit-mode saves (modifyRequest) and setup/complete saves
            // (uploadedImageSn) include the new avatar.
            uploadedImageSn = result.imageSN
            modifyRequest.userHeadImageSN =uploadedImageSn
        }
    }

    /**
     * Shows the error when one is given and clears saveRequested whether or not it is null.
     */
    override fun onError2(result: ErrorResult?) {
        Logger.log("RearviewMirror", result.toString())
        result?.let {
            it.showError(this)
        }
        saveRequested = false
    }

    /**
     * Logs out: stops the application's services, opens LoginActivity with the mobile number under
     * "phone_num", and finishes.
     */
    override fun onRetry() {
        val logout = getString(R.string.logout)
        Logger.log(logTag, logout)
        val logoutSuccess = getString(R.string.logout)
        Toast.makeText(this, logoutSuccess, Toast.LENGTH_SHORT).show()
        // 停止服务
        RearviewApplication.instance.stopServices()
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("phone_num", user.mobile)
        startActivity(intent)
        finish()
    }

    /**
     * Differs from showCameraPermissionNeverAsk only in the action classes given for confirm and
     * cancel.
     */
    fun showCameraPermissionDenied() {
        DialogManager(this).showCustomConfirmDialog(content = String.format(getString(R.string.no_permission_),
                        "相机"), doYes = FinishActivityViaHelperAction(this, "相机"),
                onCancel = FinishActivityAction(this, "相机"))
    }

    fun showCameraPermissionNeverAsk() {
        DialogManager(this).showCustomConfirmDialog(content = String.format(getString(R.string.no_permission_),
                        "相机"), doYes = FinishActivityViaHelperAltAction(this, "相机"),
                onCancel = FinishActivityAltAction(this, "相机"))
    }
}
