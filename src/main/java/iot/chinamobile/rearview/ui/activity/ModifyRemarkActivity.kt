/*
 * Lets the user edit a remark prefilled from getStringGift. When the screen closes with changed,
 * non-empty text, it hands that text back to the caller as the "remark" extra.
 */
package iot.chinamobile.rearview.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import iot.chinamobile.model.widget.BaseTitle
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.widget.FilterEditext
import unnamed.getStringGift
import unnamed.textOrEmpty
import unnamed.onAfterTextChanged

class ModifyRemarkActivity : RearviewBaseActivity() {

    private val orgName by lazy {
        getStringGift()
    }

    override fun initViews() {
        super.initViews()
        findViewById<BaseTitle>(R.id.mTitle).onBackListener {  finish() }
        findViewById<FilterEditext>(R.id.et_remark).setText(orgName)
        findViewById<FilterEditext>(R.id.et_remark).onAfterTextChanged {
            // This only warns and never trims the text. It fires at 32 characters and above, so
            // reaching exactly 32 already shows the toast.
            if (it?.length?:0 >= 32){
                Toast.makeText(this@ModifyRemarkActivity, "备注名长度不超过32个字符", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_remark
    }

    override fun finish() {
        // The back button also passes through here. For example, remark "A" edited to "B" returns
        // "B", while cleared text or an unchanged "A" sets no result.
        if (findViewById<FilterEditext>(R.id.et_remark).length() > 0 && orgName != findViewById<FilterEditext>(R.id.et_remark).textOrEmpty) {
            val intent = Intent()
            intent.putExtra("remark",findViewById<FilterEditext>(R.id.et_remark).text.toString())
            setResult(Activity.RESULT_OK, intent)
        }
        super.finish()
    }
}
