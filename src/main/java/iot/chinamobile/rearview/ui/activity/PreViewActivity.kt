/*
 * Full-screen pager for browsing a list of Multimedia items, with delete and download actions
 * whose behaviour depends on the integer type tag passed in the launch Intent. initData reads the
 * extras, prepares the items and fills mAlbumViewer. Page changes then update currentMedia, the
 * title and the delete button. Deletes and successful downloads are collected in removeList and
 * downList, which finish reports back to the caller. For tag 1, reaching the last page asks the
 * presenter for the next photo page; the result comes back through onVideoAndAlbum and
 * photoObserver, which appends the new items to the pager.
 */
package iot.chinamobile.rearview.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineBaseActivity
import iot.chinamobile.rearview.model.bean.CloudPhoto
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.GridBlank
import iot.chinamobile.rearview.model.bean.Multimedia
import iot.chinamobile.rearview.model.bean.VideoAndAlbumResult
import iot.chinamobile.rearview.widget.album.OnPageChangeListener
import iot.chinamobile.rearview.widget.album.ZoomOutPageTransformer

import java.io.File
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_pre_view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay

import unnamed.AidlInvokeCallback
import unnamed.AppConfig
import unnamed.DateUtils
import unnamed.DownFileHelper
import unnamed.DownloadHelper
import unnamed.FileUtil
import unnamed.VideoFileType as MediaSourceType
import unnamed.PhotoDeletePresenter
import unnamed.ScreenUtils
import unnamed.attachDownInfo
import unnamed.buildFileName
import unnamed.buildFilePath
import unnamed.goneView
import unnamed.showView
import unnamed.updateDownState

class PreViewActivity : CoroutineBaseActivity(), AidlInvokeCallback, OnPageChangeListener {
    /**
     * Item on the visible page. It is set in initData and replaced on every page change; the
     * delete action and updateTitle both read it.
     */
    private var currentMedia: Multimedia? = null
    private var position = 0
    /**
     * Value of the "type_tag" extra. Tag 2 deletes through deletePhoto as a CloudPhoto and returns
     * extra result data, tag 3 deletes through deleteFileFromHr05, tag 1 hides the delete button
     * and pages in more photos, and tag 0 deletes in place.
     */
    private var typeTag: Int = 0
    /**
     * Tracks whether the title bar and option bar are on screen, so showOptions and hideOptions
     * only run their animations on a real change.
     */
    private var isOptionShown = true
    /**
     * Items removed during this session. finish only checks whether the list is empty.
     */
    private val removeList: MutableList<Multimedia> by lazy { mutableListOf<Multimedia>() }
    /**
     * Items whose download succeeded. For tag 2 they are returned under "LIST_DOWN".
     */
    private val downList: MutableList<Multimedia> by lazy { mutableListOf<Multimedia>() }
    private val cloudIntent: Intent by lazy { Intent() }
    /**
     * Delayed auto-hide of the controls. It is cancelled in onDestroy so that it cannot reach
     * views after the activity is gone.
     */
    private var hideJob: Job? = null

    private val mediaPresenter by lazy {
        PhotoDeletePresenter().apply { attachView(this@PreViewActivity) }
    }

    /**
     * Lazy, so the value is fixed at its first read. That read must come after typeTag is assigned
     * in initData; an earlier read would always see the default 0 and cache true.
     */
    private val isFromLocal by lazy { typeTag == 0 }

    private val photoObserver = object : Observer<Map<MediaSourceType, List<Multimedia>>> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(data: Map<MediaSourceType, List<Multimedia>>) {
            // GridBlank entries are dropped so that only real photos become pages.
            data[MediaSourceType.PHOTO]?.filterNot { it is GridBlank }?.let { mAlbumViewer.appendData(it as MutableList<Multimedia>) }
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
            dismissLoadingDialog()
            // Puts the pager back on the page that was current when the load started, since
            // appending data may move it.
            mAlbumViewer.currentItem = position
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pre_view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme flag and the presenter attachment are set before the base class's onCreate
        // runs.
        applyTheme = false
        mediaPresenter.attachView(this)
        super.onCreate(savedInstanceState)
    }

    override fun onLoadingReset() {
        mTitle.setOnBackClickListener { finish() }
        deleteRoot.setOnClickListener {
            // Local media is removed without asking for confirmation
            if (typeTag == 0) {
                currentMedia?.let {
                    when (typeTag) {
                        2 -> {
                            removeList.add(mAlbumViewer.currentData)
                            mediaPresenter.deletePhoto(it as CloudPhoto)
                        }
                        3 -> {
                            removeList.add(mAlbumViewer.currentData)
                            mediaPresenter.deleteFileFromHr05(listOf(it))
                        }
                        // Local items are removed only when isDown is set. The pager closes once
                        // its last page is removed.
                        0 -> {
                            if (it.isDown) {
                                removeList.add(mAlbumViewer.currentData)
                                mAlbumViewer.removeAt(mAlbumViewer.currentItem, true)
                                if (mAlbumViewer.adapter!!.count <= 0) finish()
                            }
                        }
                        else -> Unit
                    }
                }
                return@setOnClickListener
            }
            // Tag 2 shows the cloud-delete title; every other tag shows the terminal-delete title.
            val title = getString(if (typeTag == 2) R.string.tip_title_photo_delete_cloud else R.string.tip_title_photo_delete_terminal)
            val content = getString(R.string.tip_content_photo_delete)
            mDialogHelper.showDeleteDialog(title, content) {
                currentMedia?.let {
                    when (typeTag) {
                        2 -> {
                            removeList.add(mAlbumViewer.currentData)
                            mediaPresenter.deletePhoto(it as CloudPhoto)
                        }
                        3 -> {
                            removeList.add(mAlbumViewer.currentData)
                            mediaPresenter.deleteFileFromHr05(listOf(it))
                        }
                        0 -> {
                            if (it.isDown) {
                                removeList.add(mAlbumViewer.currentData)
                                mAlbumViewer.removeAt(mAlbumViewer.currentItem, true)
                                if (mAlbumViewer.adapter!!.count <= 0) finish()
                            }
                        }
                        else -> Unit
                    }
                }
            }
        }
        downRoot.setOnClickListener {
            val path = mAlbumViewer.currentData
            // Items that are not local are saved into the album directory. An existing file with
            // the same built name stops the download and shows a toast.
            if (typeTag != 0) {
                val fileName = path.buildFileName()
                if (FileUtil.fileExists(AppConfig.getAlbumPath() + File.separator + fileName)) {
                    val message = getString(R.string.file_exist)
                    // Toasts need a context from either an activity or a fragment
                    val owner: Any = this@PreViewActivity
                    val context: Context? = when (owner) {
                        is AppCompatActivity -> owner
                        is Fragment -> owner.context
                        else -> throw IllegalArgumentException("\u4e0d\u652f\u6301\u8be5\u7c7b\u578b " + owner.javaClass.simpleName)
                    }
                    context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
                    return@setOnClickListener
                }

                // The callback receives a success flag. Only successful downloads are recorded for
                // finish to report.
                DownFileHelper.create().downBitmapAndSave(path.mUrl!!, fileName, AppConfig.getAlbumPath(), {
                    if (it) downList.add(path)
                    val message = if (it) getString(R.string.down_successful) else getString(R.string.down_failed)
                    val owner: Any = this@PreViewActivity
                    val context: Context? = when (owner) {
                        is AppCompatActivity -> owner
                        is Fragment -> owner.context
                        else -> throw IllegalArgumentException("\u4e0d\u652f\u6301\u8be5\u7c7b\u578b " + owner.javaClass.simpleName)
                    }
                    context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
                })
            } else {
                DownloadHelper.download(path)
            }
        }
        mAlbumViewer.setOnPageChangeListener(this)
        mAlbumViewer.setClick { if (!isOptionShown) showOptions() else hideOptions() }
        mAlbumViewer.setScaleListener { hideOptions() }
    }

    override fun initData() {

        // typeTag must be set before isFromLocal is read on the next lines.
        typeTag = intent.getIntExtra("type_tag", 0)
        val paths = intent.getParcelableArrayListExtra<Multimedia>("path")
        val currentPosition = intent.getIntExtra("position", 0)
        // Non-local items have their file path and download state built before display, so that
        // isDown and the built file name are ready for the action handlers.
        if (!isFromLocal) {
            paths.forEach {
                it.buildFilePath()
                it.updateDownState()
                it.attachDownInfo()
            }
        }
        // The starting item comes straight from the "position" extra, so that index must be valid
        // for the list.
        currentMedia = paths[currentPosition]
        toggleDeleteRoot()
        mAlbumViewer.setPageTransformer(true, ZoomOutPageTransformer())
        mAlbumViewer.setData(paths)
        mAlbumViewer.currentItem = currentPosition
        updateTitle()
        // Hides the controls 1000 ms after the data is shown, unless the job is cancelled first.
        hideJob = GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            hideOptions()
        }
    }

    override fun onDestroy() {
        hideJob?.cancel()
        mediaPresenter.detachView(this)
        super.onDestroy()
    }

    /**
     * Tag 1 hides the delete button; every other tag shows it.
     */
    private fun toggleDeleteRoot() = if (typeTag == 1) deleteRoot.goneView() else deleteRoot.showView()

    private fun showTitle() {
        // Slides the title down from one bar height above its resting place. The view is made
        // visible before the animation starts so the slide can be seen.
        val animator = ObjectAnimator.ofFloat(mTitle, "translationY", -mTitle.height.toFloat(), 0f).setDuration(200)
        mTitle.showView()
        animator.start()
    }

    private fun hideTitle() {
        // The title is set to gone only when the slide ends, so it stays visible while it moves.
        val animator = ObjectAnimator.ofFloat(mTitle, "translationY", 0f, -mTitle.height.toFloat()).setDuration(200)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                mTitle.goneView()
            }
        })
        animator.start()
    }

    private fun showOptionLayout() {
        // Slides the option bar up into place. For example, with a 24 px status bar and a 120 px
        // bar it moves from 144 to 24, ending offset by the status bar height.
        val animator = ObjectAnimator.ofFloat(root_option, "translationY", (ScreenUtils.statusBarHeight + root_option.height).toFloat(),
                ScreenUtils.statusBarHeight.toFloat()).setDuration(200)
        root_option.showView()
        animator.start()
    }

    private fun hideOptionLayout() {
        val animator = ObjectAnimator.ofFloat(root_option, "translationY", ScreenUtils.statusBarHeight.toFloat(),
                (ScreenUtils.statusBarHeight + root_option.height).toFloat()).setDuration(200)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                root_option.goneView()
            }
        })
        animator.start()
    }

    /**
     * The flag guard stops repeated taps from restarting the animations.
     */
    private fun showOptions() {
        if (!isOptionShown) {
            showTitle()
            showOptionLayout()
            isOptionShown = true
        }
    }

    private fun hideOptions() {
        if (isOptionShown) {
            hideTitle()
            hideOptionLayout()
            isOptionShown = false
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun finish() {
        // Only tag 2 returns data: TAG_DELETE when anything was removed, and TAG_DOWN with
        // LIST_DOWN when anything was downloaded. Other tags return RESULT_OK with no extras.
        if (typeTag == 2) {
            if (removeList.isNotEmpty()) cloudIntent.putExtra("TAG_DELETE", true)
            if (downList.isNotEmpty()) {
                cloudIntent.putExtra("TAG_DOWN", true).putParcelableArrayListExtra("LIST_DOWN", downList as ArrayList<Multimedia>)
            }
            setResult(Activity.RESULT_OK, cloudIntent)
        } else {
            setResult(Activity.RESULT_OK)
        }
        super.finish()
        // Passing 0 for both arguments turns off the exit transition animation.
        overridePendingTransition(0, 0)
    }

    private fun updateTitle() {
        // The title is a date when the file name begins with digits before "_". For example,
        // ".../123456_a.jpg" gives "123456", which is formatted as a date. Otherwise mName is
        // used, and an empty string if both are null.
        val name = currentMedia?.mFilePath?.substringAfterLast("/")
                ?.substringBefore("_")?.toLongOrNull()?.let {
                    DateUtils.formatDate(Date(it))
                } ?: currentMedia?.mName
        mTitle.setTitleText(name.orEmpty())
    }

    override fun onPageScrollStateChanged(state: Int) = Unit
    override fun onMultimediaSelected(position: Int, multimedia: Multimedia) {
        this.position = position
        currentMedia = multimedia
        toggleDeleteRoot()
        updateTitle()
        hideOptions()
        // For tag 1, landing on the last page requests the next page of photos, keyed by the last
        // item's timestamp. The new items arrive through onVideoAndAlbum.
        if (position == mAlbumViewer.adapter!!.count - 1 && typeTag == 1) mediaPresenter.loadMediaPage(MediaSourceType.PHOTO, multimedia.mTimestamp)
    }

    override fun onVideoAndAlbum(result: VideoAndAlbumResult) {
        // The sorted result is delivered to photoObserver, which appends the photos and dismisses
        // the loading dialog.
        mediaPresenter.sortAndSetTitleInObservable(result, observer = photoObserver)
    }

    override fun showLoading(isReset: Boolean) {
        showLoadingDialog()
    }

    override fun hideLoading() {
        dismissLoadingDialog()
    }

    /**
     * An error only dismisses the loading dialog; the pager keeps its current data.
     */
    override fun showError(result: ErrorResult) {
        dismissLoadingDialog()
    }

    /**
     * When the presenter reports empty, the current page is removed and counted as deleted. The
     * activity closes once no pages remain.
     */
    override fun onEmpty() {
        removeList.add(mAlbumViewer.currentData)
        mAlbumViewer.removeAt(mAlbumViewer.currentItem, false)
        if (mAlbumViewer.adapter!!.count <= 0) finish()
    }

    companion object {

        /**
         * Always uses request code 10001. The extra keys must match those read in initData.
         */
        fun startFromFragment(typeTag: Int, paths: ArrayList<Multimedia>, position: Int, fragment: Fragment) {
            val intent = Intent(fragment.context, PreViewActivity::class.java).apply {
                putExtra("type_tag", typeTag)
                putParcelableArrayListExtra("path", paths)
                putExtra("position", position)
            }
            fragment.startActivityForResult(intent, 10001)
        }

        /**
         * Same extras as startFromFragment, but the caller chooses the request code.
         */
        fun startFromActivity(typeTag: Int, paths: ArrayList<Multimedia>, position: Int, activity: Activity, code: Int) {
            val intent = Intent(activity, PreViewActivity::class.java).apply {
                putExtra("type_tag", typeTag)
                putParcelableArrayListExtra("path", paths)
                putExtra("position", position)
            }
            activity.startActivityForResult(intent, code)
        }

    }

}
