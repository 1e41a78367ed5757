/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * its external cache directory as well. getCacheSize sums file lengths through the recursive
 * getFileSize and passes the byte total to formatSize to get a text label. clearCache walks the
 * same two directories through deleteRecursively. The object holds no state.
 */
package unnamed

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

/**
 * @explain 缓存管理类
 */
object CacheManager {

    /**
     * 获取缓存
     */
    @Throws(Exception::class)
    fun getCacheSize(context: Context): String {
        val cacheDir = context.cacheDir
        var cacheSize = getFileSize(cacheDir)
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            val externalCacheDir = context.externalCacheDir
            cacheSize += getFileSize(externalCacheDir)
        }
        return formatSize(cacheSize.toDouble())
    }

    /**
     * 清除缓存
     */
    fun clearCache(context: Context) {
        deleteRecursively(context.cacheDir)
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            val externalCacheDir = context.externalCacheDir
            deleteRecursively(externalCacheDir)
        }
    }

    /**
     * 递归删除 文件/文件夹
     */
    private fun deleteRecursively(fileOrDirectory: File?): Boolean {

        // Children are deleted first because File.delete removes a directory only when it is
        // empty, and the first child that fails stops the walk with false. The directory passed in
        // is deleted at the end, so clearCache removes the cache folder as well as its contents.
        if (fileOrDirectory != null && fileOrDirectory.isDirectory) {
            for (child in fileOrDirectory.list()) {
                if (!deleteRecursively(File(fileOrDirectory, child)))
                    return false;

            }
        }
        return fileOrDirectory!!.delete()
    }

    @Throws(Exception::class)
    fun getFileSize(file: File): Long {

        var size = 0L
        // Only regular files add their length, while directories add their contents' total. An
        // exception while listing is printed, and the sum reached so far is returned.
        try {
            val fileList = file.listFiles()
            for (aFileList in fileList) {
                if (aFileList.isDirectory) {
                    size +=getFileSize(aFileList)
                } else {
                    size +=aFileList.length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    /**
     * Divides by 1024 per step and keeps the first unit whose value is at least 1, rounded half-up
     * to two places. For example, 1536 bytes gives 1.50K, and anything under 1024 bytes gives 0K.
     */
    fun formatSize(size: Double): String {
        var kiloByte = size / 1024
        if (kiloByte < 1) {
            return "0K"
        }

        var megaByte = kiloByte / 1024
        if (megaByte < 1) {
            val result1 = BigDecimal(java.lang.Double.toString(kiloByte))
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K"
        }

        var gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            val result2 = BigDecimal(java.lang.Double.toString(megaByte))
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M"
        }

        var teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            val result3 = BigDecimal(java.lang.Double.toString(gigaByte))
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G"
        }
        val result4 = BigDecimal(teraBytes)
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T"
    }


}
