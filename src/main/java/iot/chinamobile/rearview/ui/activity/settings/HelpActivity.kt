/*
 * Lists help topics in a grid and opens the matching bundled HTML page when one is tapped.
 * initViews makes this activity the click listener for every direct child of the grid. onClick
 * then compares the tapped view against each known item id. It passes the item's title and an
 * asset file name to openHelpPage, which turns the name into a URL with toAssetFileUrl and starts
 * HTMLActivity.
 */
package iot.chinamobile.rearview.ui.activity.settings

import android.support.v7.widget.GridLayout
import android.view.View

import iot.chinamobile.model.widget.BaseTitle
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.ui.activity.HTMLActivity
import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity
import iot.chinamobile.rearview.widget.HelpItem

import iot.chinamobile.rearview.R.id as ViewIds
import unnamed.toAssetFileUrl

class HelpActivity : RearviewBaseActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_help
    }

    override fun initViews() {
        super.initViews()
        val baseTitle = findViewById<BaseTitle>(ViewIds.mTitle)
        baseTitle.setOnBackClickListener {
            finish()
        }

        val layout = findViewById<GridLayout>(ViewIds.item_root)
        // If the layout has no item_root view, the lookup gives null and no click listeners are
        // set.
        layout?.let {
            // Only direct children get the listener. onClick casts each tapped view to HelpItem,
            // so every child of this grid must be a HelpItem or the cast throws
            // ClassCastException.
            for (i in 0 until layout.childCount) {
                val child = layout.getChildAt(i)
                child.setOnClickListener(this)
            }
        }
    }

    private fun openHelpPage(title: String, page: String) {
        val url = page.toAssetFileUrl()
        HTMLActivity.start(this, title, url, true)
    }

    override fun onClick(v: View?) {
        val helpItem = v as HelpItem
        val title = helpItem.getTitle()
        // Each branch compares by reference against a view looked up again on every click. A child
        // whose id matches none of these branches falls through and nothing opens. The page title
        // comes from the tapped item's own title, not from the file name.
        when {
            v == findViewById<HelpItem>(ViewIds.first_use) -> {
                // 首次使用
                openHelpPage(title, "use_first.html")
            }
            v == findViewById<HelpItem>(ViewIds.voice) -> {
                //语音命令
                openHelpPage(title, "voice.html")
            }
            v == findViewById<HelpItem>(ViewIds.settings) -> {
                //设置
                openHelpPage(title, "settings.html")
            }
            v == findViewById<HelpItem>(ViewIds.bluetooth_phone) -> {
                //蓝牙电话
                openHelpPage(title, "bluetooth_phone.html")
            }
            v == findViewById<HelpItem>(ViewIds.navigation) -> {
                //导航
                openHelpPage(title, "navigation.html")
            }
            v == findViewById<HelpItem>(ViewIds.music) -> {
                //音乐
                openHelpPage(title, "music.html")
            }
            v == findViewById<HelpItem>(ViewIds.bluetooth_music) -> {
                //蓝牙音乐
                openHelpPage(title, "bluetooth_music.html")
            }
            v == findViewById<HelpItem>(ViewIds.radio) -> {
                //电台
                openHelpPage(title, "radio.html")
            }
            v == findViewById<HelpItem>(ViewIds.driving_record) -> {
                //行车记录
                openHelpPage(title, "driving_record.html")
            }
            v == findViewById<HelpItem>(ViewIds.fm) -> {
                //FM
                openHelpPage(title, "FM_launches.html")
            }
            v == findViewById<HelpItem>(ViewIds.common_question) -> {
                //常见问题
                openHelpPage(title, "questions_nomal.html")
            }
            v == findViewById<HelpItem>(ViewIds.wzzp) -> {
                //违章抓拍
                openHelpPage(title, "illegal_capture.html")
            }
        }
    }
}
