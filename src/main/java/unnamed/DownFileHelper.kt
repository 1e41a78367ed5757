/*
 * Downloads a file through a Retrofit call and writes the response body to parentPath/fileName. On
 * a response, a main-thread coroutine runs saveBitmap on the IO dispatcher and then passes true to
 * onResult on the main thread. A failed request logs and passes false. Save errors are only
 * logged, so true means a response arrived, not that a file was written.
 */
package unnamed

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 下载图片并保存
 * */
class DownFileHelper {

    /**
     * Inner, so it can call the outer saveBitmap; when onResult is null the outcome is simply
     * dropped.
     */
    private inner class DownCallback(val onResult: ((Boolean) -> Unit)?, val fileName: String, val parentPath: String) : Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            MainScope().launch {
                withContext(Dispatchers.IO) {
                    // body() is null for unsuccessful HTTP responses; saveBitmap then logs and
                    // returns, and true is still reported below.
                    saveBitmap(fileName, parentPath, response.body())
                }
                onResult?.invoke(true)
            }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            Logger.d("RearviewMirror", "下载异常  ${t.message}")
            onResult?.invoke(false)
        }
    }

    private fun saveBitmap(fileName: String, parentPath: String, body: ResponseBody?) {
        body ?: kotlin.run {
            Logger.d("RearviewMirror", "图片源错误")
            return
        }
        // Any IOException from creating, writing or closing is printed and swallowed, so the
        // caller cannot tell whether the file is complete.
        try {
            val ins = body.byteStream()
            val dir = File(parentPath)
            if (!dir.exists())
                dir.mkdirs()
            var file = File(parentPath, fileName)

            // An existing file is deleted first, so a new download replaces it.
            if (file.exists()) {
                file.delete()
                file = File(parentPath, fileName)
            }
            val bis = BufferedInputStream(ins)
            // Nested finally blocks close the output before the input, and each stream is closed
            // even when copying throws.
            try {
                val fos = FileOutputStream(file)
                try {
                    val buffer = ByteArray(1024)
                    var len = bis.read(buffer)
                    while (len != -1) {
                        fos.write(buffer, 0, len)
                        len = bis.read(buffer)
                    }
                    fos.flush()
                } finally {
                    fos.close()
                }
            } finally {
                bis.close()
                ins.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    companion object {
        fun create(): DownFileHelper {
            return DownFileHelper()
        }
    }

    /**
     * 下载图片并保存
     * @param url 下载的链接
     * @param fileName 保存至本地的文件名称
     * @param parentPath 保存至本地的文件夹路径
     * @param onResult 下载回调,请求有响应时为true,请求失败为false
     * */
    fun downBitmapAndSave(url: String, fileName: String, parentPath: String, onResult: ((Boolean) -> Unit)? = null) {
        val call = CloudApiFactory().getTrustManager().downloadFile(url)
        call.enqueue(DownCallback(onResult, fileName, parentPath))
    }
}
