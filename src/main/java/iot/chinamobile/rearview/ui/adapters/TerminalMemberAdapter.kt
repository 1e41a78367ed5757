/*
 * Binds one member row per User in a terminal's member list, where rows can be switched between a
 * normal mode and an edit mode for removing members. The enterEditMode and exitEditMode calls flip
 * a shared flag and rebind every row; each bind then decides whether the row swipes, whether the
 * recent-time text or the remove icon shows, and whether the name gets the current-user suffix.
 * Tapping the remove icon only reports the row's position through showRemove, and the caller is
 * expected to call removeItem to drop it.
 */
package iot.chinamobile.rearview.ui.adapters

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.User
import iot.chinamobile.rearview.ui.activity.terminal.TerminalMembersActivity
import unnamed.ImageLoader
import iot.chinamobile.rearview.R.id as ViewIds
import unnamed.SpannableTextBuilder
import unnamed.DateUtils
import unnamed.UserHelper
import unnamed.userShowName
import unnamed.goneView
import unnamed.showView

/**
 * mContext must be a TerminalMembersActivity, because bindItem casts it to that type when loading
 * the avatar.
 */
class TerminalMemberAdapter(private val mContext: Context,val showRemove:(index:Int)->Unit):RearAdapter<User>(mContext) {

	/**
	 * Expects a valid index. Rebinding the whole list, not just the removed row, refreshes the
	 * positions captured by every remove-icon listener.
	 */
	fun removeItem(index:Int){
		items.removeAt(index)
		notifyDataSetChanged()
	}

	fun getItem(index: Int): User = items[index]

	override fun getLayoutId():Int = R.layout.item_device_memeber

	/**
	 * Read by bindItem on every bind, so a change only shows once the rows are rebound.
	 */
	private var inEditMode:Boolean = false

	fun enterEditMode(){
		inEditMode = true
		notifyDataSetChanged()
	}

	fun exitEditMode(){
		inEditMode = false
		notifyDataSetChanged()
	}

	override fun bindItem(bean: User, position: Int, item: View) {
		ImageLoader.loadUrl(mContext as TerminalMembersActivity,bean.userHeadImage,item.findViewById(ViewIds.item_avator))
		// A row is marked as the current user's when its mobile equals the logged-in user's
		// mobile. With no logged-in user, the comparison is against null.
		if(bean.mobile == UserHelper.getCurrentUser()?.mobile){
			item.findViewById<TextView>(ViewIds.item_name).text = SpannableTextBuilder.Factory.create(mContext)
					.append(bean.userShowName,R.dimen.wordsize_18,R.color.common_textColor)
					.append(" (我)",R.dimen.wordsize_18,R.color.gray_999999)
					.build()
		}else{
			item.findViewById<TextView>(ViewIds.item_name).text = bean.userShowName
		}


		item.findViewById<TextView>(ViewIds.item_recent).text =  context.getString(R.string.recent_time,DateUtils.format(bean.lastOperateTime))
		// Only masterPermission 1 shows the master label; any other value shows the ordinary-user
		// label.
		item.findViewById<TextView>(ViewIds.item_type).text = mContext.getString(if(bean.masterPermission == 1) R.string.terminal_master else R.string.terminal_user)

		// The list wraps each row in a SwipeMenuLayout: its delete menu swipes open in edit mode only.
		(item as? SwipeMenuLayout)?.isSwipeEnable = inEditMode
		// Both branches set both views, because a recycled row may still carry the other mode's
		// visibility.
		if(inEditMode){
			item.findViewById<TextView>(ViewIds.item_recent).goneView()
			item.findViewById<ImageView>(ViewIds.item_remove).showView()
		}else{
			item.findViewById<TextView>(ViewIds.item_recent).showView()
			item.findViewById<ImageView>(ViewIds.item_remove).goneView()
		}

		// Captures the position at bind time. It stays correct only because every list change here
		// rebinds all rows.
		item.findViewById<ImageView>(ViewIds.item_remove).setOnClickListener {
			showRemove(position)
		}
	}

}
