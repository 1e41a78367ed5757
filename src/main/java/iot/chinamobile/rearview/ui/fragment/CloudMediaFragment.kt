/*
 * Pages through cloud photos or videos from a presenter and shows them in a pull-to-refresh grid.
 * onAttach picks the adapter from the subclass's mediaType, and onViewCreated wires it to the
 * RecyclerView. getSource asks the presenter for a page. The presenter calls back into showVideos
 * or showAlbum, which advance the page counter and push the items through one shared observer into
 * the adapter. Selection and deletion go through the adapter and the presenter, and the host
 * activity is told when the list becomes visible or hidden.
 */
package iot.chinamobile.rearview.ui.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineMvpFragment
import iot.chinamobile.rearview.manager.WrapGridLayoutManager
import iot.chinamobile.rearview.model.bean.CloudAlbumResult
import iot.chinamobile.rearview.model.bean.CloudPhoto
import iot.chinamobile.rearview.model.bean.CloudVideo
import iot.chinamobile.rearview.model.bean.CloudVideoResult
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.Multimedia
import iot.chinamobile.rearview.ui.adapters.VideoAdapter
import kotlinx.android.synthetic.main.fragment_multimedia.*
import unnamed.CloudMediaPresenter
import unnamed.CloudMediaView
import unnamed.GlideHelper
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener as LoadMoreListener
import unnamed.Logger
import unnamed.MediaType
import unnamed.FragmentVisibilityListener as MultiMediaStatusFragmentListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener as RefreshListener
import unnamed.goneView as gone
import unnamed.getSubType
import java.util.ArrayList
import java.util.HashMap

abstract class CloudMediaFragment : CoroutineMvpFragment<CloudMediaView, CloudMediaPresenter>(),
    CloudMediaView {
    /**
     * The next page to request. It is reset to 1 on a fresh load and increased after each accepted
     * result.
     */
    var page: Int = 1
    private var pullRefresh = false
    /**
     * Assigned in onAttach, so it must not be touched before the fragment is attached.
     */
    open lateinit var adapter: VideoAdapter

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Both properties are abstract, so this relies on the subclass getters returning constant
        // values that need no constructor state. The second argument differs for photos (5) and
        // videos (3).
        adapter = when (mediaType) {
            MediaType.PHOTO -> VideoAdapter(context!!, 5, glideRequest, itemClickListener)
            MediaType.VIDEO -> VideoAdapter(context!!, 3, glideRequest, itemClickListener)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The span lookup is taken from the adapter, so the adapter must already exist, which
        // onAttach guarantees.
        mRecyclerView.layoutManager = WrapGridLayoutManager(context!!, 2, 1, false).apply {
            applySpanLookup(adapter)
        }
        mRecyclerView.adapter = adapter
        // Turning off change animations keeps items from flashing when they are rebound with the
        // same data.
        mRecyclerView.itemAnimator.apply {
            this as SimpleItemAnimator
            supportsChangeAnimations = false
        }
        // Called last, after the layout manager and adapter are attached.
        setViewCreated(true)
    }

    override fun onDisconnect() {
        // Pull-to-refresh starts again from page 1 and replaces the list.
        mFresh.setOnRefreshListener(RefreshListener {
            pullRefresh = true
            page = 1
            getSource()
        })
        // Load-more keeps the current page, which showVideos or showAlbum already advanced, and
        // passes true so page is not reset.
        mFresh.setOnLoadMoreListener(LoadMoreListener {
            pullRefresh = true
            getSource(true)
        })
        mFresh.setNoMoreData(false)
        setRefreshEnabled(true)
        setNoMoreData(false)
        // Image requests are paused while the list moves and resumed only once it is idle, so
        // images are not decoded during a fling.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) glideRequest.resumeRequests()
                else glideRequest.pauseRequests()
            }
        })
    }

    /**
     * Left empty; loading is driven by onLazyLoad instead.
     */
    override fun loadDataIfNeeded() {
    }

    override fun onLazyLoad(fromUser: Boolean) {
        getSource(false)
    }

    open fun setRefreshEnabled(enabled: Boolean) {
        mFresh.setEnableRefresh(enabled)
    }

    open fun setLoadMoreEnabled(enabled: Boolean) {
        mFresh.setEnableLoadMore(enabled)
    }

    open fun setNoMoreData(noMoreData: Boolean) {
        mFresh.setNoMoreData(noMoreData)
    }

    /**
     * The flag does double duty: false resets page to 1, and the same value is sent to the
     * presenter as isRefresh. For example, load-more calls getSource(true) while page is 3, so it
     * requests page 3 with isRefresh = true.
     */
    open fun getSource(showLoading: Boolean = false) {
        if (!showLoading) page = 1
        when (mediaType) {
            MediaType.PHOTO -> presenter.loadImagePage(page = page, isRefresh = showLoading, type = getSubType())
            MediaType.VIDEO -> presenter.loadVideoPage(page = page, isRefresh = showLoading, type = getSubType())
        }
    }

    /**
     * Shared by photo and video results, and receives whatever the presenter emits.
     */
    private val resultObserver = object : Observer<MutableList<Multimedia>> {
        private var disposable: Disposable? = null
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
            disposable = d
        }

        override fun onNext(t: MutableList<Multimedia>) {
            blank.gone()
            // page has already been increased before the emit, so the first page arrives while
            // page is 2 and replaces the list (setItems). Page 2 arrives while page is 3, which is
            // greater than 2, so it is appended.
            if (page > 2) adapter.appendItems(t) else adapter.setItems(t)
        }

        // Disposes the stored subscription so no further items reach the adapter.
        override fun onError(e: Throwable) {
            disposable?.dispose()
        }
    }

    override fun createPresenter(): CloudMediaPresenter {
        return CloudMediaPresenter()
    }

    /**
     * Both spinners are stopped first, so the refresh UI settles even if the result is ignored.
     */
    override fun showVideos(cloudVideoResult: CloudVideoResult) {
        mFresh?.finishLoadMore()
        mFresh?.finishRefresh()
        // A negative total skips both the page increment and the emit, so the next request asks
        // for the same page again.
        if (cloudVideoResult.totalCount >= 0) {
            page++
            try {
                // Any exception from emitting is logged and dropped, and page stays increased.
                presenter.emitVideos(cloudVideoResult, resultObserver)
            } catch (e: Exception) {
                Logger.d("RearviewMirror", e.toString())
            }
            cloudVideoResult.terminalVideos.forEach {
                Logger.info("RearviewMirror", it.toString())
            }
        }
    }

    override fun showAlbum(cloudeAlbumResult: CloudAlbumResult) {
        mFresh?.finishLoadMore()
        mFresh?.finishRefresh()
        if (cloudeAlbumResult.totalCount >= 0) {
            page++
            try {
                presenter.emitImages(cloudeAlbumResult, resultObserver)
            } catch (e: Exception) {
                Logger.d("RearviewMirror", e.toString())
            }
            // The image list may be null, in which case nothing is logged.
            cloudeAlbumResult.terminalImageList?.forEach {
                Logger.info("RearviewMirror", it.toString())
            }
        }
    }

    open fun setEditMode(enter: Boolean) {
        adapter.setEditing(enter)
    }

    /**
     * With no selection, this only calls deleteSelected and returns. Otherwise the host activity
     * is told the fragment is shown, and the presenter deletes the selected items.
     */
    open fun confirmSelection() {
        val selectedItems = adapter.selectedItems
        if (selectedItems.isNullOrEmpty()) {
            adapter.deleteSelected()
            return
        } else {
            if (activity is MultiMediaStatusFragmentListener)
                (activity as MultiMediaStatusFragmentListener).onFragmentShown(this)
        }
        // Each selected item is cast to the concrete type for this tab, so a photo tab's selection
        // must contain only CloudPhoto and a video tab's only CloudVideo.
        if (mediaType == MediaType.PHOTO) {
            val cloudPhotos = ArrayList<CloudPhoto>().apply {
                selectedItems.forEach {
                    add(it as CloudPhoto)
                }
            }
            presenter.deleteCloudPhotos(cloudPhotos)
        }
        if (mediaType == MediaType.VIDEO)
            presenter.deleteCloudVideos(ArrayList<CloudVideo>().apply {
                selectedItems.forEach {
                    add(it as CloudVideo)
                }
            })

    }

    /**
     * Does the same as clearList: tells the host the fragment is hidden and removes the selected
     * items from the adapter.
     */
    override fun showEmptyAlbum() {
        if (activity is MultiMediaStatusFragmentListener)
            (activity as MultiMediaStatusFragmentListener).onFragmentHidden(this)
        adapter.deleteSelected()
    }

    override fun clearList() {
        if (activity is MultiMediaStatusFragmentListener)
            (activity as MultiMediaStatusFragmentListener).onFragmentHidden(this)
        adapter.deleteSelected()
    }

    /**
     * Only stops the refresh and load-more spinners; the list and page are left unchanged.
     */
    override fun showError(result: ErrorResult) {
        mFresh?.finishLoadMore()
        mFresh?.finishRefresh()
    }

    /**
     * Supplies the layout resource for the base class to inflate.
     */
    override fun getState(): Int {
        return R.layout.fragment_multimedia
    }

    abstract val mediaType: MediaType
    abstract val itemClickListener: (Multimedia, View) -> Unit

    /**
     * Created on first use, which is in onAttach when the adapter is built. It is bound to this
     * fragment and shared by the adapter and the scroll listener.
     */
    private val glideRequest by lazy {
        GlideHelper.with(this)
    }
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Open so subclasses can substitute their own cache; each subclass here does.
     */
    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var viewById = this.viewCache!!.get(id)
        if (viewById == null) {
            val view = view ?: return null
            viewById = view.findViewById<View>(id)
            viewCache!!.put(id, viewById)
        }
        return viewById
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
