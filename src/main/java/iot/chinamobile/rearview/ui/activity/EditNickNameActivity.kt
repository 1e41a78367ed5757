/*
 * Edits a nickname on a screen that returns its result to the caller. launchForResult puts the
 * current name under nickNameKey and starts the screen for a result. setupViews reads the name
 * back into the field and keeps a remaining-character counter up to date. On the title's right
 * action it sends the new name back under EditUserInfoActivity.EXTRA_NICK_NAME.
 */
package iot.chinamobile.rearview.ui.activity

import android.app.Activity
import android.content.Intent
import iot.chinamobile.rearview.R
import kotlinx.android.synthetic.main.activity_edit_nick_layout.*
import unnamed.textOrEmpty

class EditNickNameActivity : RearviewBaseActivity() {

    override fun setupViews() {
        super.setupViews()

        val nick = intent.getStringExtra(nickNameKey)

        et_nickName.setText(nick)
        // Show how many characters are still left
        et_nickName.setDoAfter {
            // The counter is 14 minus the current length, so 5 characters show 9 and longer text
            // shows a negative number.
            tv_number.text = (14 - it.length).toString()
        }

        mTitle.setOnRightClickListener {
            // An empty field closes without calling setResult, so the caller receives the activity
            // default of RESULT_CANCELED and no name extra.
            if (et_nickName.text.isNullOrEmpty()) {
                finish()
                return@setOnRightClickListener
            }

            if (et_nickName.text!!.isNotEmpty()) {
                val intent = Intent()
                intent.putExtra(EditUserInfoActivity.EXTRA_NICK_NAME, et_nickName.textOrEmpty)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_nick_layout
    }

    companion object {
        /**
         * launchForResult writes the extra and setupViews reads it, so both must use this same
         * key.
         */
        private var nickNameKey = "nickName"

        fun launchForResult(activity: Activity, nickname: String, reqCode: Int) {
            val intent = Intent(activity, EditNickNameActivity::class.java)
            intent.putExtra(nickNameKey, nickname)
            activity.startActivityForResult(intent, reqCode)
        }
    }
}
