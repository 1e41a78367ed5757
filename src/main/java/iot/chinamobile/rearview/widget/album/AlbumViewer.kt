/*
 * Shows a list of Multimedia records as zoomable album pages in a ViewPager. setData and
 * appendData turn each record into a PreImgBean holding the local file path when downloaded or the
 * URL otherwise, plus an aspect ratio read from the file, then hand the beans to AlbumAdapter. The
 * multimedia list and the adapter items are built in the same order, so one index addresses both.
 * Page selection updates the adapter's current position and is relayed with its record to the
 * external listener. setData installs the adapter.
 */
package iot.chinamobile.rearview.widget.album

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.Multimedia
import unnamed.FileUtil
import unnamed.GlideHelper
import unnamed.updateDownState

class AlbumViewer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewPager(context, attrs) {

    private var pageChangeListener: iot.chinamobile.rearview.widget.album.OnPageChangeListener? = null
    private var scaleListener: ((Int) -> Unit)? = null

    /**
     * Declared before adapter because property initializers run in declaration order and the
     * adapter constructor captures this value.
     */
    private val glideRequests = GlideHelper.with(this)

    fun setOnPageChangeListener(listener: iot.chinamobile.rearview.widget.album.OnPageChangeListener) {
        pageChangeListener = listener
    }

    fun setScaleListener(scale: (Int) -> Unit) {
        scaleListener = scale
    }

    fun setClick(click: (String) -> Unit) {
        adapter.setClick(click)
    }


    /**
     * Finds the record whose file path or URL contains the current page's path; first throws
     * NoSuchElementException when nothing matches.
     */
    val currentData: Multimedia get() {
        return adapter.getCurrentItem().let { preImgBean ->
            multimedia.first {
                it.mFilePath?.contains(preImgBean.path) ?: false || it.mUrl?.contains(preImgBean.path) ?: false
            }
        }
    }

    /**
     * The same index is removed from multimedia and from the adapter items, and the local file is
     * deleted first when requested.
     */
    fun removeAt(i: Int, deleteLocalFile: Boolean) {
        if (deleteLocalFile) multimedia[i].mFilePath?.let { FileUtil.deleteFile(it) }
        multimedia.removeAt(i)
        adapter.removeItem(i)
    }

    /**
     * The transition callback sets the pager background to the transparent color before notifying
     * scaleListener.
     */
    private val adapter = AlbumAdapter(context as Activity, glideRequests, { i: Int ->
        this@AlbumViewer.setBackgroundResource(R.color.trans)
        scaleListener?.invoke(i)
    })

    private var paths = mutableListOf<String>()

    /**
     * setData assigns the caller's list itself here, so removeAt and appendData also change that
     * list.
     */
    private var multimedia = mutableListOf<Multimedia>()

    private val preImgBeans = mutableListOf<PreImgBean>()

    init {
        setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                pageChangeListener?.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                pageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                // The record is looked up by the page index, which relies on multimedia and the
                // adapter items staying aligned.
                pageChangeListener?.onMultimediaSelected(position, multimedia[position])
                adapter.setCurrentPosition(position)
            }
        })
    }

    /**
     * Any exception from the default interception is caught and treated as no interception,
     * leaving the event to the child pages.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: Exception) {
            false
        }
    }

    fun setData(source: MutableList<Multimedia>) {
        this.setAdapter(adapter)
        multimedia = source
        preImgBeans.clear()
        multimedia.forEach { media ->
            media.updateDownState()
            // A record that is not downloaded uses mUrl; a null path becomes the text "null"
            // through toString.
            val preImgBean = PreImgBean((if (media.isDown) media.mFilePath else media.mUrl).toString())
            decodeBounds(preImgBean)
            preImgBean.bounds = Rect(0, 0, 32, 18)
            preImgBeans.add(preImgBean)
        }
        adapter.setItems(preImgBeans)
    }

    fun appendData(source: MutableList<Multimedia>) {
        // Inserting at size appends after the existing records, keeping indexes aligned with the
        // adapter items added by submitPreImgBeans below.
        multimedia.addAll(multimedia.size, source)
        val temp = mutableListOf<PreImgBean>()
        source.forEach { media ->
            media.updateDownState()
            val preImgBean = PreImgBean((if (media.isDown) media.mFilePath else media.mUrl).toString())
            decodeBounds(preImgBean)
            preImgBean.bounds = Rect(0, 0, 32, 18)
            temp.add(preImgBean)
        }
        submitPreImgBeans(temp)
    }

    // Reads only the image dimensions to derive the aspect ratio
    private fun decodeBounds(bean: PreImgBean) {
        BitmapFactory.Options().run {
            inJustDecodeBounds = true
            BitmapFactory.decodeFile(bean.path, this)
            // Converting outWidth to Float keeps the fraction: a 1920x1080 file gives 1920 / 1080,
            // about 1.78, where integer division would give 1.
            bean.scale = outWidth.toFloat() / outHeight
        }
    }

    fun submitPreImgBeans(otherPreImgBeans: List<PreImgBean>) {
        adapter.addItems(otherPreImgBeans)
    }

}
