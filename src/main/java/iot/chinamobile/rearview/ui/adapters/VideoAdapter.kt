/*
 * Shows a list of media entries, interleaved with date title rows, in a RecyclerView, with an edit
 * mode that lets rows be selected for deletion or for queued download. `setItems` and
 * `appendItems` fill `items`, and `getItemViewType` then sends `GridBlank` entries to
 * `TitleHolder` and everything else to `VideoHolder`. `VideoHolder.bind` runs a series of
 * sub-binders that read adapter-wide state: `isEditing`, `selectedItems`, `progress` and
 * `downInfo`. Callbacks from `MultimediaDownManager` write `progress` and `downInfo` and refresh
 * matching rows. The callback object is registered with the manager only when `rearDownManager` is
 * first touched, which happens on the first media-row bind or on `downloadSelected`.
 */
package iot.chinamobile.rearview.ui.adapters

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.iot.chinamobile.retrofit.download.DownInfo

import iot.chinamobile.rearview.model.bean.CloudPhoto
import iot.chinamobile.rearview.model.bean.CloudVideo
import iot.chinamobile.rearview.model.bean.GridBlank
import iot.chinamobile.rearview.model.bean.Multimedia
import iot.chinamobile.rearview.model.bean.Photo
import iot.chinamobile.rearview.model.bean.RearVideo
import iot.chinamobile.rearview.model.bean.Video
import iot.chinamobile.rearview.widget.CircleNumberProgressBar

import java.io.File
import java.util.Date

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import unnamed.AppConfig
import unnamed.DateUtils
import unnamed.FileUtil
import unnamed.DownCounter
import unnamed.DownloadCallback
import unnamed.GlideRequests
import unnamed.Logger
import unnamed.MultimediaDownManager
import unnamed.MultimediaSaver
import iot.chinamobile.rearview.R.id as ViewIds
import unnamed.createFirstFrameName
import unnamed.goneView
import unnamed.showView
import unnamed.trimCitySuffix

/**
 * @ClassName VideoAdapter
 * 视频列表adapter
 **/
class VideoAdapter(private val context: Context, val type: Int, private val request: GlideRequests, val itemClick: (Multimedia, View) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds both media entries and `GridBlank` title rows. `setItems` swaps in the caller's list
     * object, while `appendItems` and `deleteSelected` change the current list in place.
     */
    private var items = mutableListOf<Multimedia>()
    /**
     * Added to and removed from only by the checkbox listener, and emptied when edit mode ends,
     * after a delete and after a download. `getSelectedList` returns this same list.
     */
    val selectedItems = mutableListOf<Multimedia>()
    /**
     * `deleteSelected` and `downloadSelected` clear this flag directly and refresh at once,
     * whereas `setEditing` posts its refresh.
     */
    var isEditing = false
        private set
    /**
     * Set only through the secondary constructor. When true, downloaded rows stay selectable and
     * the downloaded icon is never shown.
     */
    var allowDownloadedEdit = false
        private set
    /**
     * One value shared by all rows. `onProgress` writes it, `onComplete` resets it to 0, and
     * `bindProgress` copies it onto a bar only for the row whose download is first in the
     * manager's queue.
     */
    private var progress = 0
    /**
     * Written both by every `bind` call, with that row's item, and by `onProgress`, with the
     * active download. `bindProgress` and `bindCheckBox` therefore read the value `bind` just set
     * for their own row.
     */
    private var downInfo: DownInfo? = null //当前下载的对象

    constructor(allowDownloadedEdit: Boolean, context: Context, type: Int, request: GlideRequests, itemClick: (Multimedia, View) -> Unit) : this(context, type, request, itemClick) {
        this.allowDownloadedEdit = allowDownloadedEdit
    }

    //进入和推出编辑模式
    fun setEditing(isEditing: Boolean) {
        Logger.log("RearviewMirror", "isEditing = " + isEditing)
        this.isEditing = isEditing
        if (!this.isEditing) {
            selectedItems.clear()
        }
        // `Handler()` attaches to the calling thread's Looper, so this must be called from a
        // thread that has one. The refresh then runs after this call returns rather than inside
        // it.
        Handler().post { notifyDataSetChanged() }
    }

    /**
     * Compares by url with the first pending entry in the download manager's queue and returns
     * false when nothing is pending. For example, if the queue head has url U, only a `DownInfo`
     * with url U gives true.
     */
    fun isDowning(nowDownInfo: DownInfo): Boolean {
        val downingInfo = MultimediaDownManager.getInstance().getFirstPending()?.downInfo
        return if (downingInfo == null) {
            false
        } else nowDownInfo.url == downingInfo.url
    }

    fun getItems(): MutableList<Multimedia> {
        return items
    }

    /**
     * Keeps the passed list itself, so later changes made by the adapter are visible to the
     * caller.
     */
    fun setItems(items: MutableList<Multimedia>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun getSelectedList(): List<Multimedia> {
        return selectedItems
    }

    //下载监听
    private val downListener = object : DownloadCallback {
        override fun onCancelAll() {

        }

        // Records the latest percentage and download, then refreshes every row whose `downInfo`
        // url matches.
        override fun onProgress(nowDownInfo: DownInfo, progress: Int, progressbar: CircleNumberProgressBar?) {
            this@VideoAdapter.progress = progress
            downInfo = nowDownInfo
            downInfo?.let { updateDownState(it) }

        }

        override fun onStart(newDownInfo: DownInfo) {

        }

        // Only resets the shared progress; no row is refreshed here.
        override fun onComplete(mDownInfo: DownInfo) {
            progress = 0
        }

        // Refreshes matching rows without marking them downloaded; a null `DownInfo` does nothing.
        override fun onError(mDownInfo: DownInfo?, errorInfo: String) {
            mDownInfo?.let { updateDownState(it, false) }
        }

        // Finds the item whose `downInfo` equals the paused one and saves its state through the
        // cast that matches the list type; types 4 and 5 save nothing. Every row with the same url
        // is then marked downloaded and refreshed.
        override fun onPause(downInfo: DownInfo) {
            val video = items.find { it.downInfo == downInfo }
            if (video != null) {
                when (type) {
                    1 -> MultimediaSaver.saveState(video as Video)
                    2 -> MultimediaSaver.saveState(video as Photo)
                    3 -> MultimediaSaver.saveState(video as CloudVideo)
                }
            }
            updateDownState(downInfo, true)
        }

        // Any counter update from the manager redraws the whole list.
        override fun setListener(multimediaDownResult: DownCounter) {
            notifyDataSetChanged()
        }
    }

    //更新下载状态
    private fun updateDownState(mDownInfo: DownInfo, down: Boolean = false) {
        for (item in items) {
            val itemDownInfo = item.downInfo
            if (itemDownInfo != null && itemDownInfo.url == mDownInfo.url) {
                if (down) {
                    item.isDown = true
                }
                val indexOf = items.indexOf(item)
                MainScope().launch {
                    notifyItemChanged(indexOf)
                }
            }
        }
    }

    //下载成功后修改列表的下载状态
    fun onSuccessDown(downList: List<Multimedia>) {
        for (downed in downList) {
            val video = items.find { it.mUrl == downed.mUrl } ?: continue
            video.isDown = true
        }
        notifyDataSetChanged()
    }

    /**
     * Touching this property installs `downListener` as the manager's listener. `isDowning` goes
     * to `getInstance` directly and so does not trigger this registration.
     */
    private val rearDownManager: MultimediaDownManager by lazy { MultimediaDownManager.getInstance().apply { listener = downListener } }

    /**
     * Each selected item must have a non-null `mFilePath`; a null one throws after earlier items
     * were already removed from the list and before any file is deleted.
     */
    fun deleteSelected() {
        val deletePaths = mutableListOf<String>()
        for (deleteItem in selectedItems) {
            items.remove(deleteItem)
            deletePaths.add(deleteItem.mFilePath!!)
        }
        FileUtil.deleteFiles(deletePaths)
        // Title rows are collected first so that `items` is not changed while it is being
        // iterated.
        val dates = mutableListOf<GridBlank>()
        for (item in items) {
            if (item is GridBlank) {
                dates.add(item)
            }
        }
        // A title is removed only when the last entry whose formatted timestamp equals its text is
        // a `GridBlank`. If a remaining media row of that date comes after it, `findLast` returns
        // that row and the title stays.
        for (date in dates) {
            val findLast = items.findLast { DateUtils.formatDate(Date(it.mTimestamp)) == date.title }
            if (findLast is GridBlank) {
                items.remove(findLast)
            }
        }
        isEditing = false
        selectedItems.clear()
        notifyDataSetChanged()
    }

    /**
     * With nothing selected this only leaves edit mode. Otherwise the selection is handed to the
     * manager, which also registers the listener through the lazy property, and edit mode ends
     * with an immediate refresh.
     */
    fun downloadSelected() {
        if (selectedItems.size <= 0) {
            setEditing(false)
        } else {
            rearDownManager.startDown(selectedItems, downListener)
            selectedItems.clear()
            isEditing = false
            notifyDataSetChanged()
        }
    }

    /**
     * Builds old-plus-new in a temporary list and copies it back, so `items` stays the same list
     * object. Both branches append the new items at the end.
     */
    fun appendItems(newItems: List<Multimedia>) {
        val list = arrayListOf<Multimedia>()
        list.addAll(items)
        if (list.size > 0) {
            list.addAll(list.size, newItems)
        } else {
            list.addAll(newItems)
        }
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /*绑定缩略图*/
    private fun bindThumbnail(iv: ImageView, video: Multimedia) {
        var url: String? = null
        iv.setImageResource(getPlaceholder())
        if (video.isDown) {
            val frame = when (video) {
                is CloudVideo -> File(File(AppConfig.getFirstFramePath()), (video as RearVideo).createFirstFrameName())
                is Video -> File(File(AppConfig.getFirstFramePath()), (video as RearVideo).createFirstFrameName())
                else -> null
            }
            if (frame != null) {
                if (frame.exists() && (frame.length() > 1024)) {
                    val decodeFile = try {
                        BitmapFactory.decodeFile(frame.absolutePath)
                    } catch (e: Exception) {
                        BitmapFactory.decodeResource(context.resources, getPlaceholder())
                    }
                    iv.setImageBitmap(decodeFile)
                    return
                } else {
                    iv.setImageResource(getPlaceholder())
                }
            }
        }
        url = when (video) {
            is Video -> video.thumbnail
            is CloudVideo -> video.firstFrameUrl
            is Photo -> video.mUrl
            is CloudPhoto -> video.url
            else -> null
        }
        if (url != null) loadImage(url, video, iv)
    }

    /**
     * Types 2 and 5 are photo lists and get the blank-picture image; every other type gets the
     * video icon.
     */
    private fun getPlaceholder(): Int {
        val placeholderResId = if (type == 2 || type == 5) iot.chinamobile.rearview.R.mipmap.ic_pic_blank else iot.chinamobile.rearview.R.mipmap.ic_video//它们都是占位图，用来消除空白视图，并不是预览图
        return placeholderResId
    }

    /**
     * The same placeholder is shown while loading and on error. `DiskCacheStrategy.RESOURCE`
     * caches the decoded, transformed result, and `centerCrop` fills the view.
     */
    private fun loadImage(imgResource: Any?, model: Multimedia, iv: ImageView) {
        request.asDrawable()
                .load(imgResource)
                .placeholder(getPlaceholder())
                .error(getPlaceholder())
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .into(iv)
    }

    /**
     * The id is derived from the file path's hash. Any row whose `mFilePath` is null gets 0.
     */
    override fun getItemId(position: Int): Long {
        val filePath = items[position].mFilePath
        return filePath?.hashCode()?.toLong() ?: 0
    }

    /**
     * View type 4 is a title row and 3 a media row; `onCreateViewHolder` treats every type other
     * than 3 as a title.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is GridBlank) 4 else 3

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 3) return VideoHolder(LayoutInflater.from(context).inflate(iot.chinamobile.rearview.R.layout.item_video, parent, false))
        return TitleHolder(LayoutInflater.from(context).inflate(iot.chinamobile.rearview.R.layout.item_video_title, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The safe casts mean a holder of the wrong class is left unbound instead of throwing.
        if (3 == getItemViewType(position)) {
            (holder as? VideoHolder)?.bind(position)
        } else {
            (holder as? TitleHolder)?.bindTitle(position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class VideoHolder(val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * `downInfo` is set before the sub-binders run because `bindProgress` and `bindCheckBox`
         * read it. Type 1 binds a `Video`, 2 a `Photo`, 3 and 4 a `CloudVideo`, and 5 a
         * `CloudPhoto`.
         */
        fun bind(pos: Int) {
            val video = items[pos]
            downInfo = video.downInfo
            bindProgress(video)
            bindDownIcon(video)
            bindMask(video)
            bindCheckBox(video)
            bindClick(video)
            if (type == 1) bindVideo(video)
            if (type == 2) bindPhoto(video)
            if (type == 5) bindCloudPhoto(video)
            if (type == 3 || type == 4) bindCloudVideo(video)
        }

        //下载中进度条的更新
        private fun bindProgress(video: Multimedia) {
            itemView.findViewById<CircleNumberProgressBar>(ViewIds.progressbar).goneView() //默认隐藏
            val nowDownInfo = downInfo ?: return

            if (rearDownManager.containsMedia(video)) {//如果是正在下载的项把progressBar显示出来
                itemView.findViewById<CircleNumberProgressBar>(ViewIds.progressbar).showView()
                if (isDowning(nowDownInfo)) {
                    itemView.findViewById<CircleNumberProgressBar>(ViewIds.progressbar).tag = nowDownInfo
                    itemView.findViewById<CircleNumberProgressBar>(ViewIds.progressbar).progress = progress
                }
            } else {
                itemView.findViewById<CircleNumberProgressBar>(ViewIds.progressbar).goneView()
            }
        }

        /**
         * In edit mode a tap flips the checkbox, which fires the listener installed by
         * `bindCheckBox` and updates the selection. Downloaded rows ignore the tap unless
         * `allowDownloadedEdit` is set.
         */
        private fun bindClick(video: Multimedia) {
            itemView.setOnClickListener {
                if (!isEditing) {
                    itemClick(video, it)
                } else {
                    if (!allowDownloadedEdit && video.isDown) {
                        return@setOnClickListener
                    }
                    itemView.findViewById<CheckBox>(ViewIds.mediaCb).isChecked = !itemView.findViewById<CheckBox>(ViewIds.mediaCb).isChecked
                }
            }
        }

        /**
         * In edit mode, unselected rows are masked and selected rows are not. Afterwards,
         * downloaded rows of types other than 3 and 5 lose the mask whenever downloaded items are
         * not editable.
         */
        private fun bindMask(video: Multimedia) {
            if (!isEditing) {
                itemView.findViewById<View>(ViewIds.mask).goneView()
            } else {
                if (selectedItems.contains(video)) {
                    itemView.findViewById<View>(ViewIds.mask).goneView()
                } else {
                    itemView.findViewById<View>(ViewIds.mask).showView()
                }
            }
            if (!allowDownloadedEdit && video.isDown) {
                if (type != 3 && type != 5) {//非云端的已下载项隐藏蒙版
                    itemView.findViewById<View>(ViewIds.mask).goneView()
                }
            }
        }

        /**
         * The icon appears only when downloaded items are not editable, the item is downloaded,
         * and the manager no longer holds it.
         */
        private fun bindDownIcon(video: Multimedia) {
            if (allowDownloadedEdit) {
                itemView.findViewById<ImageView>(ViewIds.hasDownIv).goneView()
            } else {
                if (video.isDown && !rearDownManager.containsMedia(video)) {
                    itemView.findViewById<ImageView>(ViewIds.hasDownIv).showView()
                } else {
                    itemView.findViewById<ImageView>(ViewIds.hasDownIv).goneView()
                }
            }
        }

        private fun bindCheckBox(b: Multimedia) {
            // The old listener is removed and the checked state restored before the new listener is
            // installed. A recycled checkbox therefore never reports a change while being rebound.
            itemView.findViewById<CheckBox>(ViewIds.mediaCb).setOnCheckedChangeListener(null)
            itemView.findViewById<CheckBox>(ViewIds.mediaCb).isChecked = selectedItems.contains(b)
            // Changes count only in edit mode. The mask is flipped here directly, so a tap shows
            // at once without a rebind.
            itemView.findViewById<CheckBox>(ViewIds.mediaCb).setOnCheckedChangeListener { _, isChecked ->
                if (isEditing) {
                    if (isChecked) {
                        selectedItems.add(b)
                        itemView.findViewById<View>(ViewIds.mask).goneView()
                    } else {
                        selectedItems.remove(b)
                        itemView.findViewById<View>(ViewIds.mask).showView()
                    }
                }
            }
            // The listener is already installed at this point, so a row bound while not editing
            // still reacts after a later click flips its hidden checkbox.
            if (!isEditing) {//非编辑模式
                itemView.findViewById<CheckBox>(ViewIds.mediaCb).goneView()//默认隐藏
                return
            }
            if (allowDownloadedEdit) {
                itemView.findViewById<CheckBox>(ViewIds.mediaCb).showView()
            } else {//不允许编辑下载项
                if (downInfo == null) {
                    Logger.log("RearviewMirror", "null...   " + b.mUrl)
                }

                // Type 4 is not in this check, so cloud videos of type 4 follow the device rule
                // below.
                if (type == 3 || type == 5) {//云端视频和相片支持下载后继续编辑，所以编辑模式下要显示checkbox
                    itemView.findViewById<CheckBox>(ViewIds.mediaCb).showView()
                } else {// 如果没下载且不是正在下载的视频显示checkbox
                    // A null `downInfo` counts as not downloading. Example: an undownloaded item
                    // whose url is at the head of the queue gets no checkbox; the same item
                    // further back in the queue gets one.
                    if (!b.isDown && downInfo?.let { isDowning(it) } != true) {
                        itemView.findViewById<CheckBox>(ViewIds.mediaCb).showView()
                    } else {// （已下载或者正在下载的视频）隐藏checkbox
                        itemView.findViewById<CheckBox>(ViewIds.mediaCb).goneView()
                    }
                }
            }
        }

        /**
         * The cast throws if a type-1 list holds a non-`Video` item. The time text comes from
         * `timestamp`, and the location row is hidden.
         */
        private fun bindVideo(video: Multimedia) {
            video as Video
            val mediaIv = itemView.findViewById<ImageView>(ViewIds.mediaIv)
            bindThumbnail(mediaIv, video)
            itemView.findViewById<LinearLayout>(ViewIds.locationRoot).goneView()//仅云端显示
            itemView.findViewById<TextView>(ViewIds.mediaTimeTv).showView()
            if (video is Video) {
                itemView.findViewById<TextView>(ViewIds.mediaTimeTv).text = DateUtils.formatDateTime(Date(video.timestamp))
                Logger.log("", "position = " + position + "      time = " + DateUtils.formatDateTime(Date(items[position].mTimestamp)) + "   showTime = " + DateUtils.formatDateTime(Date(video.timestamp)))
            }
        }

        /**
         * The thumbnail is reloaded only when `path` differs from the tag stored under the
         * `mediaIv` key. The time text is refreshed on every bind.
         */
        private fun bindPhoto(video: Multimedia) {
            video as Photo
            Logger.log("optionDevicePhoto", "url = " + downInfo?.url + " ")
            itemView.findViewById<LinearLayout>(ViewIds.locationRoot).goneView()//仅云端显示
            if (video is Photo) {
                itemView.findViewById<TextView>(ViewIds.mediaTimeTv).showView()
                itemView.findViewById<TextView>(ViewIds.mediaTimeTv).text = DateUtils.formatDateTime(Date(video.timestamp))
                if (video.path != itemView.findViewById<ImageView>(ViewIds.mediaIv).getTag(iot.chinamobile.rearview.R.id.mediaIv)) {
                    val path = video.path
                    val mediaIv = itemView.findViewById<ImageView>(ViewIds.mediaIv)
                    bindThumbnail(mediaIv, video)
                    //把地址存到tag, 防止复用时重复加载
                    itemView.findViewById<ImageView>(ViewIds.mediaIv).setTag(iot.chinamobile.rearview.R.id.mediaIv, path)
                }
            }
        }

        /**
         * Like `bindPhoto`, but keyed by `url`, dated by `uploadTime`, and showing the location
         * with `trimCitySuffix` applied.
         */
        private fun bindCloudPhoto(video: Multimedia) {
            video as CloudPhoto
            Logger.log("optionDevicePhoto", "url = " + downInfo?.url + " ")
            itemView.findViewById<LinearLayout>(ViewIds.locationRoot).showView()
            itemView.findViewById<TextView>(ViewIds.mediaTimeTv).showView()
            itemView.findViewById<TextView>(ViewIds.mediaTimeTv).text = DateUtils.formatDateTime(Date(video.uploadTime))
            itemView.findViewById<TextView>(ViewIds.locationTv).text = trimCitySuffix(video.address)
            if (video is CloudPhoto) {
                itemView.findViewById<TextView>(ViewIds.mediaTimeTv).text = DateUtils.formatDateTime(Date(video.uploadTime))
                if (video.url != itemView.findViewById<ImageView>(ViewIds.mediaIv).getTag(iot.chinamobile.rearview.R.id.mediaIv)) {
                    val url = video.url
                    val mediaIv = itemView.findViewById<ImageView>(ViewIds.mediaIv)
                    bindThumbnail(mediaIv, video)
                    //把地址存到tag, 防止复用时重复加载
                    itemView.findViewById<ImageView>(ViewIds.mediaIv).setTag(iot.chinamobile.rearview.R.id.mediaIv, url)
                }
            }
        }

        /**
         * When the item is downloaded and its `downInfo` is known, `mFilePath` is pointed at
         * `savePath`, so `deleteSelected` removes the local file. Unlike the photo binders, the
         * thumbnail is reloaded on every bind.
         */
        private fun bindCloudVideo(video: Multimedia) {
            video as CloudVideo
            if (video.isDown && downInfo != null) {
                video.mFilePath = downInfo!!.savePath
            }
            itemView.findViewById<LinearLayout>(ViewIds.locationRoot).showView()//仅云端显示
            itemView.findViewById<TextView>(ViewIds.mediaTimeTv).showView()
            itemView.findViewById<TextView>(ViewIds.mediaTimeTv).text = DateUtils.formatDateTime(Date(video.uploadTime))
            itemView.findViewById<TextView>(ViewIds.locationTv).text = trimCitySuffix(video.address)
            bindThumbnail(itemView.findViewById(ViewIds.mediaIv), video)
        }

    }

    /**
     * Only reached for view type 4, so the cast to `GridBlank` matches `getItemViewType`.
     */
    inner class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindTitle(position: Int) {
            itemView.findViewById<TextView>(ViewIds.item_video_date).text = (items[position] as GridBlank).title
        }
    }

    companion object
}
