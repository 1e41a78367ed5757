package unnamed

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Bitmap 工具类封装：
 * - 提供 Bitmap 压缩到指定 KB 范围并保存为文件
 * - 提供 Bitmap 回收
 */
object BitmapSaver {
    /**
     * 压缩 Bitmap 到指定大小并保存为文件，保存后回收 Bitmap
     * @param bitmap 要压缩的图片
     * @param quality 初始质量（0-100）
     * @param maxSizeKb 目标最大 KB
     * @return 保存的文件
     */
    fun compressAndSave(bitmap: Bitmap, quality: Int, maxSizeKb: Int): File {
        var qualityInt = quality
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, qualityInt, baos)
        var byteArray = baos.toByteArray()

        // 循环降低质量直到满足 KB 要求
        while (byteArray.size / 1024 > maxSizeKb && qualityInt >= 5) {
            baos.reset()
            qualityInt -= 5
            bitmap.compress(Bitmap.CompressFormat.JPEG, qualityInt, baos)
            byteArray = baos.toByteArray()
        }

        //---------------------保存
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss")
        // Names have one-second resolution, so two saves within the same second share a name and
        // the later one overwrites the earlier.
        val fileName: String = simpleDateFormat.format(Date(System.currentTimeMillis()))
        val fichier = File(FileUtil.filesDir, "$fileName.png")
        try {
            val fos = FileOutputStream(fichier)
            try {
                // baos still holds the last compression pass, so these bytes equal byteArray.
                val stream = baos.toByteArray()
                fos.write(stream)
                fos.flush()
            } catch (e: IOException) {
                e.printStackTrace()
                throw e
            } finally {
                fos.close()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            throw e
        }
        // The caller's bitmap is recycled once the file is written, so it must not be drawn after
        // this call.
        recycleBitmaps(bitmap)
        return fichier
    }

    /**
     * 统一回收 Bitmap，可传入多个
     */
    private fun recycleBitmaps(vararg bitmaps: Bitmap?) {
        for (bmp in bitmaps) {
            if (bmp != null && !bmp.isRecycled) {
                bmp.recycle()
            }
        }
    }
}
