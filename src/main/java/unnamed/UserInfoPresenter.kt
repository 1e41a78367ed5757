/*
 * Handles the profile screen's server work: profile updates, avatar upload, a logout followed by a
 * retry, and launching the avatar crop screen. cropAvatar writes a square crop to a file that
 * handleFile can then upload as a multipart request. Results of the profile and upload requests go
 * to the BaseResultView2 passed in, mostly through doResponse, so the view sees HTTP error
 * statuses itself.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.net.Uri
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.RearviewApplication
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.ModifyUserRequest
import iot.chinamobile.rearview.model.bean.ModifyUserResult
import iot.chinamobile.rearview.model.bean.NullRequest
import iot.chinamobile.rearview.model.bean.UploadImgResult
import iot.chinamobile.rearview.model.bean.User
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserInfoPresenter constructor(val view: BaseResultView2) : BaseRepository() {

    /**
     * Callback that drops both the response and any failure, for fire-and-forget calls.
     */
    class EmptyCallback : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, e: Throwable) {}

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {}
    }

    fun modifyUser(user: User, body: ModifyUserRequest) {
        view.onRequestStart()
        getApiWithToken().modifyUser(user.userUUID.nullToEmpty(),
                body).enqueue(object : Callback<ModifyUserResult> {

            override fun onResponse(call: Call<ModifyUserResult>, response: Response<ModifyUserResult>) {
                view.doResponse(response)
            }

            // A throwable without a message falls back to the network_error string resource, and
            // onFinish follows the error.
            override fun onFailure(call: Call<ModifyUserResult>, e: Throwable?) {
                val message = e?.message ?: RearviewApplication.context.getString(R.string.network_error)

                view.onError2(ErrorResult(errorMsg = message))
                view.onFinish()
            }
        })
    }

    fun loadUserInfo() {
        // the server-side logout result is ignored
        getApi().logout(UserHelper.getToken(), NullRequest())
                .enqueue(UserInfoPresenter.EmptyCallback())
        // onRetry runs at once, without waiting for the logout request to complete.
        view.onRetry()
    }

    /**
     * Uploads the cropped avatar; the view gets the UploadImgResult, whose serial number the next
     * modifyUser sends.
     */
    fun handleFile(file: File) {
        view.onRequestStart()
        val type = RequestBody.create(MediaType.parse("text/plain"), "USER_HEAD")
        val part = MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("image/*"), file))
        getApiUpFile().uploadImage(type, part).enqueue(object : Callback<UploadImgResult> {
            override fun onResponse(call: Call<UploadImgResult>, response: Response<UploadImgResult>) {
                view.doResponse(response)
            }

            override fun onFailure(call: Call<UploadImgResult>, e: Throwable) {
                view.doFailure(e)
            }
        })
    }

    /**
     * Opens the UCrop screen for uri and writes the result to mFile; the crop result comes back to
     * the activity through onActivityResult, not to this presenter.
     */
    fun cropAvatar(activity: Activity, uri: Uri, mFile: File) {
        val crop = UCrop.of(uri, Uri.fromFile(mFile))
        crop.withAspectRatio(1f, 1f)
        val options = UCrop.Options()
        // The three values set gestures for UCrop's scale, rotate and aspect-ratio tabs, so
        // rotation gestures are off on the rotate tab.
        options.setAllowedGestures(
                UCropActivity.ALL,
                UCropActivity.NONE,
                UCropActivity.ALL)
        options.setToolbarTitle("裁剪头像")
        options.setCropGridStrokeWidth(2)
        options.setCropFrameStrokeWidth(10)
        options.setMaxScaleMultiplier(3f)
        options.setHideBottomControls(true)
        options.setShowCropGrid(true)
        options.setShowCropFrame(true)
        options.setToolbarWidgetColor(activity.resources.getColor(R.color.common_white))
        options.setDimmedLayerColor(Color.parseColor("#AA000000"))
        options.setToolbarColor(activity.resources.getColor(R.color.colorAccent))
        options.setStatusBarColor(activity.resources.getColor(R.color.common_white))
        options.setCropGridColor(activity.resources.getColor(R.color.common_white))
        options.setCropFrameColor(activity.resources.getColor(R.color.common_white))
        // Output is a square of at most 200 by 200 pixels, and zoom is capped at three times by
        // the max scale set above.
        crop.withAspectRatio(1f, 1f)
                .withMaxResultSize(200, 200)
                .withOptions(options)
                .start(activity)
    }
}
