/*
 * Controls the phone-number step of a registration flow, where the next button is enabled only
 * when the entered number passes isPhoneNumber and the agreement checkbox is ticked. onDisconnect
 * wires the listeners. Each listener updates one of two flags and then calls updateNextButton,
 * which applies the enabled or disabled style. Clicking next passes the current input text to
 * dispatchInteraction with code 0. The agreement link opens a bundled HTML page, while the privacy
 * link first fetches a URL through the presenter and shows a loading dialog during the request.
 */
package iot.chinamobile.rearview.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import com.rengwuxian.materialedittext.MaterialEditText

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.ui.activity.HTMLActivity
import iot.chinamobile.rearview.ui.activity.RegistActivity

import unnamed.PrivacyPresenterImpl
import unnamed.ViewClickBinder
import unnamed.disableClick
import unnamed.enableClick
import unnamed.isChinaMobileNumber as isPhoneNumber
import unnamed.onAfterTextChanged
import unnamed.showError

class RegistTelFragment : RegistFragment() {

    private val thisActivity: RegistActivity by lazy {
        activity as RegistActivity
    }

    private val presenter: PrivacyPresenterImpl by lazy {
        PrivacyPresenterImpl()
    }

    /**
     * Both flags start false and each listener changes only its own flag, so the button stays
     * disabled until both the text and the checkbox are valid.
     */
    private var phoneValid = false
    private var agreementChecked = false

    /**
     * Uses view!!, so this may only run while the fragment's view exists. For example, a valid
     * number with an unticked box still takes the gray disabled branch.
     */
    private fun updateNextButton() {
        val btnNext = view!!.findViewById<Button>(R.id.btn_next)
        if (phoneValid && agreementChecked) {
            btnNext.enableClick(R.drawable.btn_common_style)
        } else {
            btnNext.disableClick(R.color.gray_nomal)
        }
    }

    override fun onDisconnect() {
        view!!.findViewById<Button>(R.id.btn_next).setOnClickListener {
            // The text is read when the button is clicked, not when the listener is set, so the
            // latest edits are sent.
            val phoneNum = view!!.findViewById<MaterialEditText>(R.id.et_tele).text
            dispatchInteraction(0, phoneNum)
        }

        view!!.findViewById<CheckBox>(R.id.cb_agreement)
            .setOnCheckedChangeListener { _, isChecked ->
                agreementChecked = isChecked
                updateNextButton()
            }

        val etPhoneInput = view!!.findViewById<MaterialEditText>(R.id.et_tele)
        etPhoneInput.onAfterTextChanged { editable ->
            phoneValid = editable.toString().isPhoneNumber()
            updateNextButton()
        }


        // The button starts disabled to match the initial false flags, the same state the else
        // branch of updateNextButton produces.
        view!!.findViewById<TextView>(R.id.btn_next).disableClick(R.color.gray_nomal)

        view!!.findViewById<TextView>(R.id.tv_useragreement).setOnClickListener {
            // The agreement page is a local asset opened with needFinger true, whereas the privacy
            // page below is opened with false.
            openWebPage(getString(R.string.user_agreement),"file:///android_asset/user_agreement.html", true)
        }
        view!!.findViewById<TextView>(R.id.privacyTv).setOnClickListener {
            // The callbacks show the loading dialog, dismiss it, show an error when one is given,
            // and on success open the returned URL. If that URL is null, no page opens.
            presenter.getPrivacy({
                thisActivity.showLoadingDialog()
            },{
                thisActivity.dismissLoadingDialog()
            },{
                it?.showError(thisActivity)
            },{_,result ->
                result.url?.let {url->
                    openWebPage(getString(R.string.user_privacy),url,false)
                }
            })
        }
    }

    override fun getState(): Int = R.layout.fragment_regist_one

    companion object Factory {
        fun newInstance(): RegistTelFragment = RegistTelFragment().apply {
            // An empty Bundle is set so that arguments is non-null in onCreate.
            arguments = Bundle()
        }
    }

    private fun openWebPage(title:String,url:String,needFinger: Boolean){
        HTMLActivity.start(thisActivity,title,url,needFinger)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No arguments are read yet
        arguments?.let { }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val telRoot = view!!.findViewById<RelativeLayout>(R.id.tele_root)
        val buttons = view!!.findViewById<RelativeLayout>(R.id.button_root)
        val nextwork = view!!.findViewById<Button>(R.id.btn_next)
        ViewClickBinder.bind(telRoot,buttons,nextwork)
    }

}
