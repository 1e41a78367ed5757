/*
 * Lists the members of one terminal, named by the "UUID" extra, and lets the user add or remove
 * them. The presenter loads the list, and onSuccess fills the adapter with it. The title's right
 * button toggles edit mode. Choosing delete stores the row index in position. showEmptyUsers later
 * uses that index to drop the row, and finishes with RESULT_OK when the removed member is the
 * current user.
 */
package iot.chinamobile.rearview.ui.activity.terminal

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.User
import iot.chinamobile.rearview.model.bean.UserFromTerminalBean
import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity
import iot.chinamobile.rearview.ui.adapters.TerminalMemberAdapter
import kotlinx.android.synthetic.main.activity_device_members.*
import unnamed.showError
import unnamed.DialogManager
import unnamed.ScreenUtils
import unnamed.Logger
import unnamed.TerminalMembersPresenter
import unnamed.UserHelper
import unnamed.UserListView
import unnamed.UpdateFlags
import unnamed.userShowName
import unnamed.nullToEmpty
import unnamed.goneView
import unnamed.showView

class TerminalMembersActivity : RearviewBaseActivity(), UserListView {

    private val dialogHelper by lazy { DialogManager(this) }
    private val tuuid: String by lazy { intent.getStringExtra("UUID") }

    private var editMode = false
    /**
     * Adapter index of the row whose delete was chosen, or -1 when none is pending; showEmptyUsers
     * reads it, so it must be set first.
     */
    private var position = -1

    private val presenter: TerminalMembersPresenter by lazy { TerminalMembersPresenter(this) }

    private val adapter: TerminalMemberAdapter by lazy {
        // The adapter passes a row index, and that row's right-hand swipe menu slides open to
        // expose its delete button.
        TerminalMemberAdapter(this) {
            Logger.d(logTag, "removePosition = $it")
            rv_members.smoothOpenRightMenu(it)
        }
    }

    override fun initViews() {
        super.initViews()
        // The first handler closes the screen. The second flips edit mode, swapping the label
        // between edit and complete and showing the add row only while editing.
        mTitle.setClickListeners({ finish() }, {
            if (editMode) {
                mTitle.setSettingText(getString(R.string.edit))
                root_addMember.goneView()
                adapter.exitEditMode()
                editMode = false
            } else {
                mTitle.setSettingText(getString(R.string.complete))
                root_addMember.showView()
                adapter.enterEditMode()
                editMode = true
            }
        })
        rv_members.layoutManager = LinearLayoutManager(this)
        presenter.getUserFromTerminal(tuuid)

        rv_members.setSwipeMenuCreator(swipeMenuCreator)
        rv_members.setSwipeMenuItemClickListener(object : SwipeMenuItemClickListener {
            override fun onItemClick(menuBridge: SwipeMenuBridge) {
                menuBridge.closeMenu()
                // Kept in a field so the result callback can find the same row later.
                position = menuBridge.adapterPosition
                val removeUserMobile = adapter.items[position].mobile
                // Removing the current user's own entry first asks for confirmation with their
                // name; any other member is deleted at once.
                if (removeUserMobile == UserHelper.getCurrentUser()?.mobile) {
                    val name = adapter.items[position].userShowName
                    dialogHelper.showCustomConfirmDialog(content = "是否删除 $name", doYes = {
                        presenter.deleteUserFromTerminal(adapter.getItem(position).userUUID.nullToEmpty(), tuuid)
                    })
                } else {
                    presenter.deleteUserFromTerminal(adapter.getItem(position).userUUID.nullToEmpty(), tuuid)
                }
            }
        })
        rv_members.setAdapter(adapter)
        // Request code 17 pairs this launch with the check in onActivityResult.
        iv_addMember.setOnClickListener { ShareTerminalActivity.launchForResult(this, tuuid, 17) }
    }

    /**
     * Adds one delete item on the right of every row, 64dp wide and filling the row's height,
     * since -1 matches the parent.
     */
    private val swipeMenuCreator = SwipeMenuCreator { _, rightMenu, _ ->
        val deleteItem = SwipeMenuItem(this)
        deleteItem.setBackgroundColor(resources.getColor(R.color.red_logout))
        deleteItem.setText(getString(R.string.delete))
        deleteItem.setTextColor(resources.getColor(R.color.common_white))
        deleteItem.setHeight(-1)
        deleteItem.setWidth(ScreenUtils.dp2px(this@TerminalMembersActivity, 64f))
        rightMenu.addMenuItem(deleteItem)
    }

    override fun getLayoutId(): Int = R.layout.activity_device_members

    override fun showEmptyUsers() {
        val removeUserMobile = adapter.items[position].mobile
        // When the removed member is the current user, the flags are suspended and the caller gets
        // RESULT_OK before the screen finishes.
        if (removeUserMobile == UserHelper.getCurrentUser()?.mobile) {
            UpdateFlags.suspend()
            setResult(Activity.RESULT_OK)
            finish()
        }
        adapter.removeItem(position)
        position = -1
    }

    override fun onRequestStart() {
        showLoadingDialog()
    }

    override fun onFinish() {
        dismissLoadingDialog()
    }

    override fun onSuccess(user: UserFromTerminalBean?) {
        user?.let {
            // A null bean or an empty member list leaves the adapter's current data unchanged.
            if (it.userBeans.isNullOrEmpty()) return
            adapter.setData(it.userBeans as MutableList<User>)
        }
    }

    override fun onError2(error: ErrorResult?) {
        error?.let { it.showError(this) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After members are added, edit mode is left the same way the title toggle leaves it, and
        // the list is fetched again.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            if (editMode) {
                mTitle.setSettingText(getString(R.string.edit))
                root_addMember.goneView()
                adapter.exitEditMode()
                editMode = false
            }
            presenter.getUserFromTerminal(tuuid)
        }
    }

    companion object {
        /**
         * The caller picks the request code, and uuid becomes the extra that tuuid reads.
         */
        fun launch(activity: RearviewBaseActivity, uuid: String, request: Int) {
            val intent = Intent(activity, TerminalMembersActivity::class.java)
            intent.putExtra("UUID", uuid)
            activity.startActivityForResult(intent, request)
        }
    }
}
