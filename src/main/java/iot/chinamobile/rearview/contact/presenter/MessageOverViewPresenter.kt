/*
 * Drives a message screen: it fetches push messages from the server, sorts them into warning, ETC
 * and share groups, pages through one category at a time, and reads system messages from a local
 * store. Attaching a view triggers a full load and subscribes to live messages, and detaching
 * unsubscribes. A per-category page counter is shared between server paging and the local
 * system-message offset. Results reach the view as maps keyed by category name through onMessages
 * and onMessageIds.
 */
package iot.chinamobile.rearview.contact.presenter

import android.support.v4.view.PagerAdapter
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.message.MessageBeanIml
import iot.chinamobile.rearview.model.bean.message.SystemMessageSQLBean
import java.util.TreeMap
import kotlinx.coroutines.launch
import unnamed.CoroutinePresenter
import unnamed.DefaultCallback
import unnamed.Logger
import unnamed.MessageCategories
import unnamed.MessageCounter
import unnamed.MessageFactory
import unnamed.MessageHandler
import unnamed.MessageView
import unnamed.SystemMessageManager
import unnamed.UserHelper
import unnamed.ValueHolder
import unnamed.isSystemMessage

class MessageOverViewPresenter : CoroutinePresenter<MessageView>() {

    /**
     * Resolved once on first use and then kept for the presenter's lifetime.
     */
    private val userUUid by lazy { UserHelper.getCurrentUser()?.userUUID }

    /**
     * Page counter per category key; loadMessagesByType and loadSystemMessages both read it.
     */
    private val pageStatic by lazy { MessageCounter() }

    /**
     * Fetches every message in one request by asking for page 1 with a page size of Int.MAX_VALUE,
     * and also starts the local system-message load.
     */
    private fun loadMessages(types: List<String> = emptyList()) {
        loadSystemMessages(false)
        val unreadTypes = arrayListOf<String>()
        val params = TreeMap<String, Any>().apply {
            this["currentPage"] = 1
            this["pageSize"] = Int.MAX_VALUE
            this["userUUID"] = userUUid.toString()
            this["messageTypes"] = joinTypes(types)
        }
        withSignedParams(params) { paramMap ->
            startSimpleJobWithWork(
                getApiWithToken().getPushMessages(paramMap),
                true,
                { result ->
                    Logger.log("xxxxxx", result.toString())
                    val warmingData = arrayListOf<MessageBeanIml>()
                    val etcData = arrayListOf<MessageBeanIml>()
                    val shareData = arrayListOf<MessageBeanIml>()
                    val msgMap = mapOf(
                        "WARMING" to warmingData,
                        "ETC" to etcData,
                        "SHARE" to shareData
                    )
                    if (result.totalCount > 0) {
                        // The three checks are independent, so a message whose type fits several
                        // categories is added to each of them.
                        result.pushMessageList.forEach { msg ->
                            val message = MessageFactory.convert(msg)
                            if (MessageCategories.isWarmingItem(msg.type)) warmingData.add(message)
                            if (MessageCategories.isEtcItem(msg.type)) etcData.add(message)
                            if (MessageCategories.isShareItem(msg.type)) shareData.add(message)
                        }
                    }

                    warmingData.find { !it.isRead }?.let {
                        unreadTypes.add("WARMING")
                    }
                    // Lists of zero or one element are already ordered, so only larger lists are
                    // sorted.
                    if (warmingData.isNotEmpty() && warmingData.size > 1) {
                        warmingData.sortWith(WarmingTimeComparator())
                    }

                    if (etcData.isNotEmpty() && etcData.size > 1) {
                        etcData.sortWith(EtcTimeComparator())
                    }

                    if (shareData.isNotEmpty() && shareData.size > 1) {
                        shareData.sortWith(ShareTimeComparator())
                    }

                    // mapOf keeps insertion order, so the view sees WARMING, ETC, SHARE in that
                    // order.
                    msgMap
                },
                complete = { map ->
                    val collector = unreadTypeCollector()
                    view.onMessageIds(map.entries.fold(emptyList<String>()) { _, entry ->
                        collector.invoke(entry.key, entry.value)
                    })
                    view.onMessages(refresh = false, messages = map)
                }
            )
        }
    }

    @Synchronized
    fun loadMessagesByType(type: String, refresh: Boolean) {
        // The category is expanded to its member message types, which are sent as a comma-joined
        // string.
        val types = MessageCategories.getItemsForType(type)
        val joined = joinTypes(types)
        val params = TreeMap<String, Any>()

        // Advance the page counter for this type, or reset it
        when (refresh) {
            // The increment runs while the ValueHolder is built; the branch below only reads the
            // value, so a refresh advances the counter and any other call resets it.
            true -> ValueHolder(pageStatic.increment(type))
            else -> DefaultCallback
        }.run {
            when (this) {
                is ValueHolder<*> -> value
                is DefaultCallback -> pageStatic.reset(type)
            }
        }

        // Read after the change, as loadSystemMessages reads it: the next page, or page 1 on a refresh.
        val currentPage = pageStatic.getCount(type)

        // System messages are paged from local storage and use the counter just updated, so no
        // request is made.
        if (type == "SYSTEM") {
            loadSystemMessages(refresh)
            return
        }

        params["currentPage"] = currentPage
        params["pageSize"] = 20
        params["userUUID"] = userUUid.toString()
        params["messageTypes"] = joined
        // Steps the counter back by one when the request fails, so a failed page is not skipped by
        // the next call.
        val errorHandler: (ErrorResult) -> Unit = {
            pageStatic.decrement(type)
        }
        withSignedParams(params) { paramMap ->
            startSimpleJobWithWork(
                getApiWithToken().getPushMessages(paramMap),
                false,
                { result ->
                    val data = arrayListOf<MessageBeanIml>()
                    val warmingData = mutableMapOf(type to data)
                    if (result.totalCount > 0) {
                        // Keeps only messages whose type belongs to this category; the lambda
                        // parameter shadows the outer type.
                        result.pushMessageList.filter { type ->
                            types.contains(type.type)
                        }.forEach {
                            data.add(MessageFactory.convert(it))
                        }
                    }
                    // The map has one entry keyed by the requested category, possibly holding an
                    // empty list.
                    warmingData
                },
                error = errorHandler,
                complete = { map ->
                    view.onMessages(
                        refresh = refresh,
                        messages = map
                    )
                }
            )
        }
    }

    fun markMessageRead(msg: MessageBeanIml) {
        when {
            // System messages live in local storage, so they are marked there; all others are
            // marked on the server and the response is ignored.
            msg.isSystemMessage() -> {
                SystemMessageManager.getInstance().markRead((msg as SystemMessageSQLBean))
            }

            else -> {
                startSimpleJob(getApiWithToken().markRead(msg.meesageId), false) {
                    //ignore
                }
            }
        }
    }

    /**
     * The returned lambda shares one list across calls, so each call returns every type found
     * unread so far; the fold in loadMessages keeps only the last result, which is the full list,
     * e.g. unread WARMING and SHARE give [WARMING, SHARE].
     */
    private fun unreadTypeCollector(): (String, List<MessageBeanIml>) -> List<String> {
        val unreadTypes = arrayListOf<String>()
        return { type, messages ->
            messages.find { !it.isRead }?.let {
                unreadTypes.add(type)
            }
            unreadTypes
        }
    }

    /**
     * Null or empty gives an empty string and one item is returned as is; otherwise items are
     * joined with commas and the trailing comma is cut, e.g. [A, B] gives A,B.
     */
    private fun joinTypes(list: List<String>?): String {
        if (list.isNullOrEmpty()) {
            return ""
        } else {
            if (list.size == 1) {
                return list[0]
            } else {
                return StringBuilder().apply {
                    list.forEach {
                        append(it).append(",")
                    }
                }.substring(0, buildString {
                    list.forEach {
                        append(it).append(",")
                    }
                }.length - 1)
            }
        }
    }

    private fun loadSystemMessages(refresh: Boolean) {
        // Nothing is loaded when there is no mobile number.
        UserHelper.getMobile()?.let {
            launch {
                // Converts the 1-based page count to a row offset with 20 rows per page, e.g. page
                // 3 gives offset 40.
                val offset = (pageStatic.getCount("SYSTEM") - 1) * 20
                val messages = SystemMessageManager
                    .getInstance()
                    .loadLimitMessage(
                        it,
                        offset.toLong(),
                        20
                    )
                view.onMessages(
                    refresh, mapOf(
                        "SYSTEM" to messages
                    )
                )
            }
        }
    }

    /**
     * Kept as one instance so detachView can remove the same listener that observeMessages added.
     */
    private val messageListener: (MessageBeanIml) -> Unit = {
        view.onMessage(it)
    }

    private fun observeMessages() {
        MessageHandler.addMsgListener(messageListener)
    }

    override fun attachView(view: MessageView) {
        super.attachView(view)
        // The initial load starts before live messages are subscribed.
        loadMessages()
        observeMessages()
    }

    override fun detachView(view: MessageView) {
        super.detachView(view)
        MessageHandler.removeMsgListener(messageListener)
    }


    // Newest first
    class WarmingTimeComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            // Arguments are swapped so larger timestamps sort first, e.g. 9 comes before 5; each
            // element must be a MessageBeanIml or the cast throws.
            return compareValues((o2 as MessageBeanIml).timeStamp, (o1 as MessageBeanIml).timeStamp)
        }
    }

    // Newest first
    class EtcTimeComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o2 as MessageBeanIml).timeStamp, (o1 as MessageBeanIml).timeStamp)
        }
    }

    // Newest first
    class ShareTimeComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o2 as MessageBeanIml).timeStamp, (o1 as MessageBeanIml).timeStamp)
        } }

    class MessagePagerAdapter : PagerAdapter() {

        private var items: List<RecyclerView> = emptyList()

        fun setItems(items: List<RecyclerView>) {
            this.items = items
            notifyDataSetChanged()
        }

        override fun getCount() = items.size

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself, so identity is the right match.
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(items[position])
            return items[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeViewAt(position)
        }
    }

}
