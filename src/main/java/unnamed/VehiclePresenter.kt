package unnamed

import android.app.DatePickerDialog
import android.content.Context
import android.widget.TextView
import iot.chinamobile.rearview.model.bean.BindCarToTerminalRequest
import java.io.File
import java.util.Calendar
import java.util.TreeMap
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Vehicle form of a terminal: uploads the licence photo, saves the vehicle and picks dates.
 */
class VehiclePresenter : CoroutinePresenter<BindTerminalView>() {

    fun uploadImage(file: File) {
        val type = RequestBody.create(MediaType.parse("text/plain"), "TRAVEL_ID")
        val part = MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("image/*"), file))
        startSimpleJob(getApiUpFile().uploadImage(type, part)) {
            view.showUploadResult(it)
        }
    }

    /**
     * After saving, the user's terminals are reloaded so the screen can hand back the updated one.
     */
    fun bindCarToTerminal(tuuid: String?, request: BindCarToTerminalRequest) {
        tuuid?.let {
            startSimpleJob(getApiWithToken().bindCarToTerminal(it, request)) { result ->
                view.showModifyResult(result)
                UserHelper.getCurrentUser()?.userUUID?.let { uuid ->
                    startSimpleJob(getApiWithToken().getUserTerminals(uuid, RequestSigner.sign(TreeMap())), false) { terminals ->
                        view.showBindResult(terminals)
                    }
                }
            }
        }
    }

    /**
     * Writes the picked day into the text view in DateUtils.formatDate form, which the screen
     * parses back with DateUtils.parseDate.
     */
    fun showDatePicker(context: Context, textView: TextView) {
        val calendar = Calendar.getInstance()
        DatePickerDialog(context, { _, year, month, day ->
            calendar.set(year, month, day)
            textView.text = DateUtils.formatDate(calendar.time)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    fun hideLoading() {
        view.hideLoading()
    }
}
