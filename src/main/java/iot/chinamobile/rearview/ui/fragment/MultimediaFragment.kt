/*
 * Shows a grid of photos or videos taken either from local storage or from a connected device,
 * with pull-to-refresh, paging, edit-mode selection and deletion. Loading starts only once the
 * view exists and the page is visible, then goes through getSource to one of three presenter
 * calls. Device pages come back through onVideoAndAlbum, which has the presenter sort them, while
 * local loads feed the shared observer directly, and that observer fills the adapter. The
 * isLoadMore and isRefreshing flags carry state from the request to the callbacks: they decide
 * whether the loading view appears, whether an error blanks the screen and how pages are merged.
 * Subclasses supply the file type and the click handler.
 */
package iot.chinamobile.rearview.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.widget.Toast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineMvpFragment
import iot.chinamobile.rearview.manager.WrapGridLayoutManager
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.GridBlank
import iot.chinamobile.rearview.model.bean.Multimedia
import iot.chinamobile.rearview.model.bean.Photo
import iot.chinamobile.rearview.model.bean.Video
import iot.chinamobile.rearview.model.bean.VideoAndAlbumResult
import iot.chinamobile.rearview.ui.adapters.VideoAdapter

import kotlinx.android.synthetic.main.fragment_multimedia.*

import unnamed.MultimediaPresenter
import unnamed.VideoAlbumContract
import unnamed.showError
import unnamed.showView
import unnamed.goneView
import unnamed.isHR05
import unnamed.TerminalManager
import unnamed.VideoFileType
import unnamed.FragmentVisibilityListener
import unnamed.GlideHelper
import unnamed.GlideRequests
import unnamed.Logger
import unnamed.MultimediaFileHelper

abstract class MultimediaFragment : CoroutineMvpFragment<VideoAlbumContract.VideoAlbumCallback, MultimediaPresenter>(), VideoAlbumContract.VideoAlbumCallback {
    /**
     * Selects which list is read from the observer's map, which kind of file the presenter
     * queries, and the adapter mode (2 for photo types, 1 otherwise).
     */
    abstract fun getSourceType(): VideoFileType

    abstract fun getItemClickListener(): (Multimedia, View) -> Unit

    /**
     * Set from the arguments in onAttach; it must be final before isFromLocal or isFromDevice is
     * first read, because those lazies cache their result.
     */
    open var sourceFrom = 0
    private var isRefreshing = false
    private var isLoadMore = false
    /**
     * Last item of the latest non-empty device page; its mTimestamp is the cursor for load-more
     * when getSource takes the timestamp path.
     */
    private var lastMultiMedia: Multimedia? = null
    /**
     * Ensures lazyLoad fetches only once per view lifetime; onDestroyView clears it so a new view
     * loads again.
     */
    private var mIsNeedLoad = false
    /**
     * Uses context!!, so the first access must come after the fragment is attached.
     */
    open val adapter: VideoAdapter by lazy {
        VideoAdapter(isFromLocal, context!!,
            when (getSourceType()) {
                VideoFileType.PHOTO, VideoFileType.photo -> 2
                else -> 1
            },
            glideRequest, getItemClickListener())
    }
    private val glideRequest: GlideRequests by lazy {
        GlideHelper.with(this)
    }
    open val isFromLocal by lazy {
        sourceFrom == FROM_LOCAL
    }
    open val isFromDevice by lazy {
        sourceFrom == FROM_DEVICE
    }

    override fun getState(): Int {
        return R.layout.fragment_multimedia
    }

    override fun createPresenter(): MultimediaPresenter {
        return newPresenter()
    }

    open fun newPresenter(): MultimediaPresenter {
        return MultimediaPresenter()
    }

    /**
     * During a pull gesture the refresh header already shows progress, so the full loading view is
     * skipped.
     */
    override fun showLoading(isLoading: Boolean) {
        if (!isRefreshing) {
            super.showLoading(isLoading)
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        mFresh?.finishRefresh()
        mFresh?.finishLoadMore()
    }

    override fun loadDataIfNeeded() {}

    fun onLoadingStateChanged(isShowingLoadingView: Boolean) {}

    override fun onEmpty() {
        if (activity is FragmentVisibilityListener) {
            (activity as FragmentVisibilityListener).onFragmentHidden(this)
        }
    }

    /**
     * The load-more listener does nothing while lastMultiMedia is null, that is, before any device
     * page has arrived.
     */
    override fun onDisconnect() {
        mFresh.setOnRefreshListener {
            isRefreshing = true
            getSource()
        }
        mFresh.setOnLoadMoreListener {
            isRefreshing = true
            lastMultiMedia?.let { multimedia ->
                getSource(multimedia.mTimestamp)
            }
        }
        mFresh.setNoMoreData(false)
        setLoadMoreEnabled(isFromDevice)
        if (sourceFrom == FROM_LOCAL) {
            setLoadMoreEnabled(false)
        }
        // Image loads pause while the list moves and resume once it is idle, which keeps fast
        // scrolling smooth.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    glideRequest.resumeRequests()
                } else {
                    glideRequest.pauseRequests()
                }
            }
        })
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so without SOURCE_FROM the fragment behaves as
     * FROM_LOCAL.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        arguments?.run {
            sourceFrom = getInt(SOURCE_FROM)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView.run {
            layoutManager = WrapGridLayoutManager(context!!, 2, 1, false).apply {
                applySpanLookup(this@MultimediaFragment.adapter)
            }
            // Change animations are turned off so that notifying item changes redraws cells
            // without a cross-fade flash.
            adapter = this@MultimediaFragment.adapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            (itemAnimator as SimpleItemAnimator).changeDuration = 0L
        }
        // Must come before lazyLoad, which refuses to load until getViewCreated is true.
        setViewCreated(true)
        lazyLoad()
    }

    private fun loadMultimedia() {
        presenter.loadLocalMedia(getSourceType(), observer)
    }

    private fun loadByTimestamp(timestamp: Long?) {
        presenter.loadMediaPage(getSourceType(), timestamp)
    }

    private fun loadById(id: String) {
        presenter.loadOnlineMedia(getSourceType(), id)
    }

    /**
     * A null timestamp means the first page. For an HR05 device the cursor is the id of the last
     * real item, for example a Video with id v9 gives loadById("v9"), and a first page gives
     * loadById(""). Other devices page by timestamp, and local sources ignore the timestamp and
     * load everything.
     */
    open fun getSource(timestamp: Long? = null) {
        if (isFromDevice) {
            isLoadMore = timestamp != null
            if (TerminalManager.connectedTerminal?.isHR05 == true) {
                //判断是否加载更多
                val fileId = if (isLoadMore) {
                    // GridBlank cells are skipped so the id comes from the last real file.
                    val lastItem = adapter.getItems()
                        .lastOrNull { it !is GridBlank }
                    when (lastItem) {
                        is Video -> {
                            lastItem.id ?: ""
                        }
                        is Photo -> {
                            lastItem.id ?: ""
                        }
                        else -> {
                            ""
                        }
                    }
                } else {
                    ""
                }
                loadById(fileId)
            } else {
                loadByTimestamp(timestamp)
            }
        }
        if (isFromLocal) {
            //加载本地文件
            loadMultimedia()
        }
    }

    /**
     * For load-more, the existing non-blank items are handed to the presenter with the new page,
     * so the observer receives the merged list and not just the new one.
     */
    override fun onVideoAndAlbum(videoAndAlbum: VideoAndAlbumResult) {
        isRefreshing = false
        if (isLoadMore) {
            val isVideoEmpty = when (getSourceType()) {
                VideoFileType.EVENT_VIDEO, VideoFileType.NORMAL_VIDEO, VideoFileType.front_normal_video,
                VideoFileType.front_emergency_video, VideoFileType.front_timelapse_video, VideoFileType.peccancy_video ->
                    videoAndAlbum.videos.isNullOrEmpty()
                VideoFileType.PHOTO, VideoFileType.photo ->
                    videoAndAlbum.photos.isNullOrEmpty()
                else -> return
            }
            // An empty page ends paging silently and leaves the displayed list as it is.
            if (isVideoEmpty) return
            val data = adapter.getItems().filter {
                it !is GridBlank
            }
            // filter returns a new ArrayList, so the cast to MutableList succeeds.
            presenter.sortAndSetTitleInObservable(videoAndAlbum, data as MutableList<Multimedia>, observer)
        } else {
            presenter.sortAndSetTitleInObservable(videoAndAlbum, observer = observer)
        }
    }

    /**
     * After a failed first load the empty view is shown, but a failed load-more keeps the items
     * already listed.
     */
    override fun showError(error: ErrorResult) {
        error?.run {
            this.showError(this@MultimediaFragment)
        }
        if (!isLoadMore) {
            showEmpty()
        }
        isLoadMore = false
    }

    /**
     * Shared sink for both local and device results; the map is keyed by file type, and only this
     * fragment's type is read.
     */
    private val observer = object : Observer<Map<VideoFileType, List<Multimedia>>> {
        override fun onComplete() {
            mFresh?.finishRefresh()
            mFresh?.finishLoadMore()
            hideLoadingDialog()
            isLoadMore = false
        }

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(data: Map<VideoFileType, List<Multimedia>>) {
            val list = data[getSourceType()]
            if (list.isNullOrEmpty()) {
                showEmpty()
            } else {

                showContent()
                if (isFromDevice) {
                    // Stored so the next load-more can continue from this item's timestamp.
                    lastMultiMedia = list.last()
                }
                // Replaces the adapter's whole list; on load-more that list is already the
                // presenter's merge, so nothing is lost.
                setItems(list, isLoadMore)
            }
        }

        // Mirrors showError: a first-page failure blanks the grid, a load-more failure keeps it.
        override fun onError(e: Throwable) {
            mFresh?.finishRefresh()
            mFresh?.finishLoadMore()
            hideLoadingDialog()
            if (!isLoadMore) {
                showEmpty()
            }
            isLoadMore = false
        }

    }

    fun setItems(videoList: List<Multimedia>, isLoadMore: Boolean) {
        // The cast requires the caller's list to be mutable; the presenter's emitted lists are
        // passed through without copying here.
        adapter.setItems(videoList as MutableList<Multimedia>)
    }

    open fun showContent() {
        mRecyclerView?.run {
            this.showView()
        }
        blank?.run {
            this.goneView()
        }
        // Load-more is offered only for device sources, since local files arrive in one piece.
        mFresh?.setEnableLoadMore(isFromDevice)
    }

    open fun showEmpty() {
        mRecyclerView?.run {
            this.goneView()
        }
        blank?.run {
            this.showView()
        }
        mFresh?.setEnableLoadMore(false)
    }

    /**
     * Pull gestures are disabled while editing so a refresh cannot replace the list under the
     * user's selection.
     */
    fun setEditMode(isEditMode: Boolean) {
        adapter.setEditing(isEditMode)
        if (isEditMode) {
            setPullEnabled(false)
        } else {
            setPullEnabled(true)
        }
    }

    fun resetSelection() {
        adapter.downloadSelected()
    }

    /**
     * With nothing selected, only the adapter's deleteSelected runs and nothing is sent to the
     * presenter. Otherwise the files are removed through the presenter (from local storage or from
     * the HR05 device, depending on the source), then from the adapter, and the blank view is
     * shown once no items remain.
     */
    open fun saveSelectedItems() {
        val selectedList = adapter.selectedItems
        if (selectedList.isNullOrEmpty()) {
            adapter.deleteSelected()
            return
        }
        if (activity is FragmentVisibilityListener) {
            (activity as FragmentVisibilityListener).onFragmentShown(this)
        }
        if (isFromLocal) {
            //清除本地文件
            presenter.deleteFileFromLocal(adapter.selectedItems)
        } else {
            //清除hr05文件
            presenter.deleteFileFromHr05(adapter.selectedItems)
        }
        adapter.deleteSelected()
        if (adapter.itemCount <= 0) {
            blank.showView()
        }
    }

    fun saveItemsToAlbum() {
        // Copied before edit mode is switched off, so the loop works on its own list.
        val selectedList = ArrayList(adapter.getSelectedList())
        adapter.setEditing(false)
        for (item in selectedList) {
            MultimediaFileHelper.markSaved(item, false)
        }
        // The success toast appears only when at least one item was selected.
        if (selectedList.isNotEmpty()) {
            val message = getString(R.string.save_success)
            context?.let {
                Toast.makeText(it, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun lazyLoad() {
        // Loads once the page is visible, the view exists and no load has been started for this
        // view.
        if (userVisibleHint && !mIsNeedLoad && getViewCreated()) {
            mIsNeedLoad = true
            getSource()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            lazyLoad()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView(this)
        mIsNeedLoad = false
        setViewCreated(false)
    }

    /**
     * Every RESULT_OK ends in a reload; a download flag also redraws current cells first, while a
     * delete flag reloads at once.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val isDown = data.getBooleanExtra("TAG_DOWN", false)
                val isDelete = data.getBooleanExtra("TAG_DELETE", false)
                Logger.instance.info("Cloud", "isDown = $isDown   isDelete = $isDelete")
                if (isDelete) {
                    getSource()
                    return
                }
                if (isDown) {
                    adapter.notifyDataSetChanged()
                }
            }
            getSource()
        }
    }

    open fun setPullEnabled(isEnabled: Boolean) {
        mFresh.setEnableRefresh(isEnabled)
        // Load-more is still only enabled for device sources, even when pulling is enabled.
        mFresh.setEnableLoadMore(isEnabled && isFromDevice)
    }

    open fun setLoadMoreEnabled(isEnabled: Boolean) {
        mFresh.setEnableLoadMore(isEnabled)
    }

    open fun setRefreshEnabled(isEnabled: Boolean) {
        mFresh.setEnableRefresh(isEnabled)
    }

    companion object {
        const val FROM_LOCAL = 0
        /**
         * Both values are read back from the SOURCE_FROM argument into sourceFrom.
         */
        const val FROM_DEVICE = 1
        private const val SOURCE_FROM = "source_from"
    }
}
