/*
 * Groups static file helpers: picking a storage root, checking, deleting and copying files,
 * listing videos and images in one folder by extension, and writing bitmaps as PNG. All members
 * live in the companion object. The storage folders are resolved once from
 * RearviewApplication.context when the companion is first used, so that context must already be
 * set by then. saveBitmap and createTempFile both write into photosDir or a fallback beside it,
 * creating the folder on demand, while createDirectory and ensureDirectory prepare other paths.
 * Most failures are logged and turned into false, null or a silent no-op rather than thrown.
 */
package unnamed

import android.graphics.Bitmap
import android.os.Environment
import android.util.Log
import iot.chinamobile.rearview.RearviewApplication
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class FileUtil {

    /**
     * Only the constant's name is used, as the prefix that createTempFile passes to
     * File.createTempFile, so IMG gives files whose names start with IMG.
     */
    enum class FileType {
        IMG, AUDIO, VIDEO, FILE
    }

    companion object {

        private var TAG = "FileUtil"

        // External cache dir when external storage is mounted, otherwise the internal files dir
        val filesDir: File? = if (isExternalStorageMounted()) {
            RearviewApplication.context.externalCacheDir
        } else {
            RearviewApplication.context.filesDir
        }

        /**
         * photosDir lies in the internal cache and externalPhotosDir in the external cache.
         * Neither is created here; callers run mkdirs before writing into them.
         */
        val photosDir: File = File(RearviewApplication.context.cacheDir, "photos")
        val externalPhotosDir: File = File(RearviewApplication.context.externalCacheDir, "photos")

        fun fileExists(filePath: String): Boolean {
            val file = File(filePath)
            return file.exists()
        }

        /**
         * Returns false whenever external storage is not mounted, even if the path points to
         * internal storage.
         */
        fun existsInStorage(filePath: String): Boolean {
            if (isExternalStorageMounted()) {
                val file = File(filePath)
                return file.exists()
            }
            return false
        }

        /**
         * 获取外部存储是否可用
         */
        fun isExternalStorageMounted(): Boolean {
            val state = Environment.getExternalStorageState()
            if (Environment.MEDIA_MOUNTED == state) {
                return true
            } else {
                Log.e(TAG, "ExternalStorage not mounted")
                return false
            }
        }

        /**
         * Missing paths are skipped and delete results are ignored, so a file that cannot be
         * removed stays without any signal.
         */
        fun deleteFiles(filePaths: List<String>) {
            for (filePath in filePaths) {
                val file = File(filePath)
                if (!file.exists()) {
                    continue
                }
                file.delete()
            }
        }

        fun deleteFile(filePath: String) {
            val file = File(filePath)
            if (!file.exists()) {
                return
            }
            file.delete()
        }

        /**
         * Scans only the direct children of the folder. A missing or unreadable folder makes
         * listFiles return null and yields an empty list. Names are trimmed of leading and
         * trailing space or control characters and lowercased before matching, so " Clip.MP4 "
         * matches.
         */
        fun listVideoFiles(fileAbsolutePath: String): List<String> {
            val videoList: MutableList<String> = ArrayList()
            val subFile = File(fileAbsolutePath).listFiles()
            if (subFile != null) {
                val size = subFile.size
                for (iFileLength in 0..size - 1) {
                    val file = subFile[iFileLength]
                    if (!file.isDirectory) {
                        val filename = file.name
                        val end = filename.trim({ it <= ' ' }).toLowerCase()
                        if (end.endsWith(".mp4") || end.endsWith(".mkv") || end.endsWith(".mov")) {
                            videoList.add(file.absolutePath)
                        }
                    }
                }
            }
            return videoList
        }

        /**
         * Unlike the video scan, this matches the lowercased absolute path and does not skip
         * directories, so a subfolder whose name ends in ".png" is listed too.
         */
        fun listImageFiles(parentFilePath: String): List<String> {
            val imgs: MutableList<String> = ArrayList()
            val folder = File(parentFilePath)
            if (folder.isDirectory) {
                val listFiles = folder.listFiles()
                for (f in listFiles) {
                    val path = f.absolutePath
                    val end = path.toLowerCase()
                    if (end.endsWith(".jpg") || end.endsWith(".jpeg") || end.endsWith(".png")) {
                        imgs.add(path)
                    }
                }
            }
            return imgs
        }

        /**
         * Returns false for a missing, non-regular or unreadable source and for any exception
         * during the copy. The destination is created or overwritten, and its parent folder must
         * already exist.
         */
        fun copyFile(oldPath: String, newPath: String): Boolean {
            try {
                //文件存在时
                val oldFile = File(oldPath)
                if (!oldFile.exists()) {
                    Log.e("--Method--", "copyFile:  oldFile not exist.")
                    return false
                } else if (!oldFile.isFile) {
                    Log.e("--Method--", "copyFile:  oldFile not file.")
                    return false
                } else if (!oldFile.canRead()) {
                    Log.e("--Method--", "copyFile:  oldFile cannot read.")
                    return false
                }

                val fileInputStream: FileInputStream = FileInputStream(oldPath)    //读入原文件
                fileInputStream.use {
                    val fileOutputStream: FileOutputStream = FileOutputStream(newPath)
                    fileOutputStream.use {
                        // Copies in 1024-byte chunks and writes only byteRead bytes each time, so
                        // a final partial chunk adds no stale buffer data. use closes both streams
                        // even when the copy fails.
                        val buffer: ByteArray = ByteArray(1024)
                        var byteRead: Int = fileInputStream.read(buffer)
                        while (byteRead != -1) {
                            fileOutputStream.write(buffer, 0, byteRead)
                            byteRead = fileInputStream.read(buffer)
                        }
                        fileOutputStream.flush()
                    }
                }
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }


        fun createDirectory(path: String) {
            val dir = File(path)
            if (dir.exists()) {
                return
            }
            // mkdirs also creates missing parent folders; its result is ignored here, as it is in
            // ensureDirectory.
            dir.mkdirs()
        }

        /**
         * 注意将bitmap的文件名加上.png后缀
         * @param bitmap Bitmap
         * *
         * @param filename String bitmap文件名
         * *
         * @return String file.absolutePath
         */
        fun saveBitmap(bitmap: Bitmap?, filename: String, inPhotosDir: Boolean = false, file: File? = filesDir): String? {
            // When inPhotosDir is true, the file parameter is ignored and the bitmap goes to
            // photosDir; photosDir is created in either case. An existing file with the same name
            // is replaced. A path is returned whenever the file exists afterwards, and null is
            // returned for a null bitmap.
            if (bitmap == null) {
                Logger.log.w("bitmap:" + "bitmap= null")
                return null
            }
            val file = File(if (inPhotosDir) photosDir else file, filename)
            if (!photosDir.exists()) {
                photosDir.mkdirs()
            }
            if (file.exists()) {
                file.delete()
            }
            try {
                if (file.createNewFile()) {
                    // then compress the bitmap
                    val output = ByteArrayOutputStream()
                    // PNG output is lossless, so the quality value of 0 does not reduce image
                    // quality.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, output)
                    val data = output.toByteArray()
                    val fos = FileOutputStream(file)
                    fos.use {
                        fos.write(data)
                        fos.flush()
                    }
                }
            } catch (e: IOException) {
                Logger.log.e(TAG, "create bitmap file error " + e)
            }
            return if (file.exists()) file.absolutePath else null
        }

        fun ensureDirectory(path: String) {
            val imageDirectory: File = File(path)
            if (!imageDirectory.exists()) {
                imageDirectory.mkdirs()
            }
        }

        /**
         * Encodes to PNG in memory. When recycle is true, bmp is recycled right after encoding, so
         * the caller must not draw or reuse it afterwards.
         */
        fun toPngBytes(bmp: Bitmap, recycle: Boolean): ByteArray {
            val baos = ByteArrayOutputStream()
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
            if (recycle) bmp.recycle() //释放Bitmap的内存
            val rawData = baos.toByteArray()
            try {
                baos.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return rawData
        }

        /**
         * Creates an empty, uniquely named ".png" file in photosDir and falls back to
         * externalPhotosDir only if that file does not exist afterwards. An IOException from
         * either attempt returns null. deleteOnExit marks the file for removal when the VM exits
         * normally.
         */
        fun createTempFile(type: FileType): File? {
            try {
                if (!FileUtil.photosDir.exists()) {
                    FileUtil.photosDir.mkdirs()
                }
                var file = File.createTempFile(type.toString(), ".png", FileUtil.photosDir)
                if (!file.exists()) {
                    if (!FileUtil.externalPhotosDir.exists()) {
                        FileUtil.externalPhotosDir.mkdirs()
                    }
                    file = File.createTempFile(type.toString(), ".png", FileUtil.externalPhotosDir)
                }

                Logger.log.i(TAG,"file != null   " + file.absolutePath)
                file.deleteOnExit()
                return file
            } catch (e: IOException) {
                Logger.log.i(TAG,"e.message = " + e.message + "  file == null ***********")
            }
            return null
        }
    }
}
