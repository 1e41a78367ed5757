package iot.chinamobile.rearview.ui.activity.message

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineMvpActivity
import iot.chinamobile.rearview.contact.presenter.MessageOverViewPresenter
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.message.EtcMessage
import iot.chinamobile.rearview.model.bean.message.MessageBeanIml
import iot.chinamobile.rearview.model.bean.message.SystemMessageSQLBean
import iot.chinamobile.rearview.ui.activity.EtcTradeDetailActivity
import iot.chinamobile.rearview.ui.activity.HTMLActivity
import iot.chinamobile.rearview.ui.activity.terminal.TerminalShareActivity
import iot.chinamobile.rearview.ui.adapters.MessageOverViewAdapter
import kotlinx.android.synthetic.main.activity_message.*
import unnamed.MessageCategories
import unnamed.MessageHandler
import unnamed.MessageView
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import unnamed.TabEntity
import com.flyco.tablayout.listener.CustomTabEntity
import unnamed.bind
import unnamed.converToEtcTrade
import unnamed.isEtcMessage
import unnamed.isShareMessage
import unnamed.isSystemMessage
import unnamed.isWarmingMessage

class MessageOverViewActivity : CoroutineMvpActivity<MessageView, MessageOverViewPresenter>(), MessageView {

  private val mTitles by lazy {
    arrayOf(
        "系统消息",
        "异常告警",
        "ETC",
        "设备共享"
    )
  }

  private val tabEntries = ArrayList<CustomTabEntity>()

  private val messageClickListener = { msg: MessageBeanIml ->

    if (!msg.isRead) {
      (presenter as MessageOverViewPresenter).markMessageRead(msg)
      refreshUnreadBadge()
    }

    if (msg.isSystemMessage()){
      val uri = (msg as SystemMessageSQLBean).contentUrl

      if (uri != null) {
        HTMLActivity.start(this,msg.msgTitle, uri, false)
      }

    }
    if (msg.isShareMessage()){
       startActivity(Intent(this,TerminalShareActivity::class.java))
    }
    if (msg.isWarmingMessage()){
       WarmingDetailActivity.start(this,msg)
    }
    if (msg.isEtcMessage()){
       val etcMsg = (msg as EtcMessage).etcMsg

      if (etcMsg != null) {
        EtcTradeDetailActivity.launch(this,etcMsg.converToEtcTrade())
      }

    }
  }

  private val sysAdapter: MessageOverViewAdapter by lazy {
    MessageOverViewAdapter(this,messageClickListener)
  }

  private val warmingAdapter: MessageOverViewAdapter by lazy {
    MessageOverViewAdapter(this,messageClickListener)
  }

  private val etcAdapter: MessageOverViewAdapter by lazy {
    MessageOverViewAdapter(this,messageClickListener)
  }

  private val shareAdapter: MessageOverViewAdapter by lazy {
    MessageOverViewAdapter(this,messageClickListener)
  }

  private val msgAdapters by lazy {
    listOf(
        sysAdapter,
        warmingAdapter,
        etcAdapter,
        shareAdapter
    )
  }

  override fun createPresenter(): MessageOverViewPresenter = MessageOverViewPresenter()

  companion object {
    private var resumed = false

    fun isResumed() = resumed
  }

  override fun initView() {
    for (i in mTitles.indices) {
      tabEntries.add(TabEntity(mTitles[i], 0, 0))
    }
    msgTab.setTabData(tabEntries)
    setupPages()
    bindTabWithPager()

    fresh.setNoMoreData(false)

    //刷新
    fresh.setOnRefreshListener(OnRefreshListener {
      (presenter as MessageOverViewPresenter).loadMessagesByType(when(msgTab.currentTab) {
        0 -> MessageCategories.SYSTEM
        1 -> MessageCategories.WARMING
        2 -> MessageCategories.ETC
        3 -> MessageCategories.SHARE
        else -> MessageCategories.SYSTEM
      }, refresh = false)
    })
    //加载更多
    fresh.setOnLoadMoreListener(OnLoadMoreListener {
      (presenter as MessageOverViewPresenter).loadMessagesByType(when(msgTab.currentTab) {
        0 -> MessageCategories.SYSTEM
        1 -> MessageCategories.WARMING
        2 -> MessageCategories.ETC
        3 -> MessageCategories.SHARE
        else -> MessageCategories.SYSTEM
      }, refresh = true)
    })
  }

  private fun bindTabWithPager() {
    msgTab.bind(msgVp, true) {
      selectTab(it)
    }
  }

  override fun onResume() {
    super.onResume()
    resumed = true
  }

  override fun onPause() {
    super.onPause()
    resumed = false
  }

  override fun initViews() {
    super.initViews()
    mTitle.setOnBackClick { finish() }
  }

  private fun setupPages() {
    val pages = (0 until 4).map { i ->
      RecyclerView(this).apply {
        layoutManager = LinearLayoutManager(this@MessageOverViewActivity)
        layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, MATCH_PARENT)

        when(i) {
          0 -> adapter = sysAdapter
          1 -> adapter = warmingAdapter
          2 -> adapter = etcAdapter
          3 -> adapter = shareAdapter
        }

      }
    }
    val messagePageAdapter = MessageOverViewPresenter.MessagePagerAdapter().apply {
      setItems(pages)
    }
    msgVp.offscreenPageLimit = 4
    msgVp.adapter = messagePageAdapter
  }

  private fun selectTab(position: Int) {
    msgTab.hideMsg(position)
  }

  override fun showError(result: ErrorResult) {
    super.showError(result)
    fresh.finishRefresh()
    fresh.finishLoadMore()
  }

  override fun onMessages(refresh: Boolean, map: Map<String, List<MessageBeanIml>>) {

    fresh.finishRefresh()
    fresh.finishLoadMore()

    when(refresh) {
      true -> {
        for ((key, value) in map) {
          val msgs = value as? MutableList<MessageBeanIml> ?: continue
          when(key) {
            MessageCategories.SYSTEM -> sysAdapter.addData(msgs)
            MessageCategories.WARMING -> warmingAdapter.addData(msgs)
            MessageCategories.ETC -> etcAdapter.addData(msgs)
            MessageCategories.SHARE -> shareAdapter.addData(msgs)
          }
        }
      }
      false -> {
        for ((key, value) in map) {
          val msgs = value as? MutableList<MessageBeanIml> ?: continue
          when(key) {
            MessageCategories.SYSTEM -> sysAdapter.setData(msgs)
            MessageCategories.WARMING -> warmingAdapter.setData(msgs)
            MessageCategories.ETC -> etcAdapter.setData(msgs)
            MessageCategories.SHARE -> shareAdapter.setData(msgs)
          }
        }
      }
    }
  }

  override fun onMessageIds(types: List<String>) {

    if (types.contains(MessageCategories.SYSTEM)) {
      if (msgTab.currentTab != when(MessageCategories.SYSTEM) {
            MessageCategories.SYSTEM -> 0
            MessageCategories.WARMING -> 1
            MessageCategories.ETC -> 2
            MessageCategories.SHARE -> 3
            else -> 0
          }) {
        msgTab.showDot(when(MessageCategories.SYSTEM) {
          MessageCategories.SYSTEM -> 0
          MessageCategories.WARMING -> 1
          MessageCategories.ETC -> 2
          MessageCategories.SHARE -> 3
          else -> 0
        })
      }
    }

    if (types.contains(MessageCategories.WARMING)) {
      if (msgTab.currentTab != when(MessageCategories.WARMING) {
            MessageCategories.SYSTEM -> 0
            MessageCategories.WARMING -> 1
            MessageCategories.ETC -> 2
            MessageCategories.SHARE -> 3
            else -> 0
          }) {
        msgTab.showDot(when(MessageCategories.WARMING) {
          MessageCategories.SYSTEM -> 0
          MessageCategories.WARMING -> 1
          MessageCategories.ETC -> 2
          MessageCategories.SHARE -> 3
          else -> 0
        })
      }
    }

    if (types.contains(MessageCategories.ETC)) {
      if (msgTab.currentTab != when(MessageCategories.ETC) {
            MessageCategories.SYSTEM -> 0
            MessageCategories.WARMING -> 1
            MessageCategories.ETC -> 2
            MessageCategories.SHARE -> 3
            else -> 0
          }) {
        msgTab.showDot(when(MessageCategories.ETC) {
          MessageCategories.SYSTEM -> 0
          MessageCategories.WARMING -> 1
          MessageCategories.ETC -> 2
          MessageCategories.SHARE -> 3
          else -> 0
        })
      }
    }

    if (types.contains(MessageCategories.SHARE)) {
      if (msgTab.currentTab != when(MessageCategories.SHARE) {
            MessageCategories.SYSTEM -> 0
            MessageCategories.WARMING -> 1
            MessageCategories.ETC -> 2
            MessageCategories.SHARE -> 3
            else -> 0
          }) {
        msgTab.showDot(when(MessageCategories.SHARE) {
          MessageCategories.SYSTEM -> 0
          MessageCategories.WARMING -> 1
          MessageCategories.ETC -> 2
          MessageCategories.SHARE -> 3
          else -> 0
        })
      }
    }
  }

  override fun onMessage(msg: MessageBeanIml) {

    val type = msg.messagType
    msgTab.showDot(when(type) {
      MessageCategories.SYSTEM -> 0
      MessageCategories.WARMING -> 1
      MessageCategories.ETC -> 2
      MessageCategories.SHARE -> 3
      else -> 0
    })

    if (MessageCategories.isSystemItem(type)) {
      sysAdapter.addItem(msg)
    }

    if (MessageCategories.isWarmingItem(type)) {
      warmingAdapter.addItem(msg)
    }

    if (MessageCategories.isEtcItem(type)) {
      etcAdapter.addItem(msg)
    }

    if (MessageCategories.isShareItem(type)) {
      shareAdapter.addItem(msg)
    }
  }

  private fun refreshUnreadBadge() {
    for (adapter in msgAdapters) {
      val unRead = adapter.items
          .filter {
            it.isRead == false
          }
      if (unRead.isNotEmpty()) {

        break
      }
      MessageHandler.notifyNoUnRead()
    }
  }

  override fun getLayoutId(): Int = R.layout.activity_message

}
