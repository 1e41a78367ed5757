package unnamed

import com.iot.chinamobile.retrofit.download.DownInfo
import iot.chinamobile.rearview.widget.CircleNumberProgressBar

/**下载回调抽象
 */
interface DownloadCallback {

    /**
     * 下载进度监听器
     *
     * @param listener DownCounter通知
     */
    fun setListener(listener: DownCounter)

    /**
     * 文件下载完成
     */
    fun onComplete(down: DownInfo)

    /**
     * 暂停下载
     */
    fun onPause(down: DownInfo)

    /**
     * 停止下载
     */
    fun onCancelAll()

    /**
     * 下载出错
     *
     * @param msg 错误消息
     */
    fun onError(down: DownInfo?, msg: String)

    /**
     * 下载前准备
     */
    fun onStart(down: DownInfo)

    /**
     * 下载中
     *
     * @param loadLength        当前下载长度
     * @param numberProgressBar 进度条
     */
    fun onProgress(down: DownInfo, loadLength: Int, numberProgressBar: CircleNumberProgressBar?)
}
