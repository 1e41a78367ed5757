package unnamed

import android.media.MediaScannerConnection
import android.os.Environment
import android.widget.Toast
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.RearviewApplication
import iot.chinamobile.rearview.model.bean.Multimedia
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * "Downloads" a media file that is already on the phone: copies it into the system album
 * (DCIM/Camera) and tells the media store about it. With notify the outcome is toasted.
 */
object MediaDownloader {

    fun downloadMedia(media: Multimedia, notify: Boolean = false) {
        val context = RearviewApplication.context
        val source = File(media.mFilePath.orEmpty())
        val target = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera" + File.separator + source.name)
        MainScope().launch {
            val saved = withContext(Dispatchers.IO) {
                FileUtil.createDirectory(target.parent)
                FileUtil.copyFile(source.path, target.path)
            }
            if (saved) {
                MediaScannerConnection.scanFile(context, arrayOf(target.path), null, null)
            }
            if (notify) {
                Toast.makeText(context, if (saved) R.string.had_saved_to_ablum else R.string.down_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
