/*
 * Runs a three-step registration flow in one activity. It hosts the phone, code-request and
 * set-password fragments in R.id.blank and shows one at a time. fragmentIndex holds the current
 * step. onValueChanged moves it forward and hands the previous step's result to the next fragment.
 * previousStep and the back key move it back, and stepping back from step 0 finishes the activity.
 * The private showFragment extension shows the fragment at the given index in the fragments list
 * and hides all the others.
 */
package iot.chinamobile.rearview.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.UserBean
import iot.chinamobile.rearview.ui.fragment.RegistFragment
import iot.chinamobile.rearview.ui.fragment.RegistRequestCodeFragment
import iot.chinamobile.rearview.ui.fragment.RegistSetPassFragment
import iot.chinamobile.rearview.ui.fragment.RegistTelFragment
import kotlinx.android.synthetic.main.activity_regist.*
import unnamed.IndexedValueListener
import unnamed.LoadingView2
import unnamed.ScreenUtils
import unnamed.hideLoading
import unnamed.showLoading

class RegistActivity : RearviewBaseActivity(), LoadingView2, IndexedValueListener {

    /**
     * Every onValueChanged raises this and every previousStep lowers it; 0, 1 and 2 match the
     * order of fragments.
     */
    private var fragmentIndex = 0
    var resultValue: String? = null

    override fun getLayoutId() = R.layout.activity_regist

    private val telFragment = RegistTelFragment.newInstance()
    private val requestCodeFragment = RegistRequestCodeFragment.newInstance()
    private val setPassFragment = RegistSetPassFragment.newInstance()

    /**
     * List order defines step numbers: 0 phone, 1 code request, 2 set password.
     */
    private val fragments = arrayListOf<RegistFragment>(telFragment, requestCodeFragment, setPassFragment)

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            //重建时清空回退栈
            supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

    }

    override fun setupViews() {
        super.setupViews()
        //添加Fragment
        supportFragmentManager.beginTransaction().let {
            // Removes any fragments already attached to R.id.blank, such as ones restored from
            // saved state, before adding new instances, so the container does not hold duplicates.
            supportFragmentManager.fragments?.filter { f -> f?.id == R.id.blank }?.forEach { f -> it.remove(f) }
            it.add(R.id.blank, telFragment)
            it.add(R.id.blank, requestCodeFragment)
            it.add(R.id.blank, setPassFragment)
            //隐藏除telFragment 以外的所有Fragment
            it.hide(requestCodeFragment)
            it.hide(setPassFragment)
            it.show(telFragment)
            // Commits with only the phone step visible; the other two stay added but hidden.
            it.commit()
        }
        title_regist.setTitleView(this)
        hideLoading2()

    }

    fun showLoading2() {
        loading.showLoading()
    }

    fun hideLoading2() {
        loading.hideLoading()
    }

    override fun showLoading() = showLoading2()

    override fun hideLoading() = hideLoading2()

    override fun onValueChanged(action: Int, value: Any?) {
        // The increment happens before the action check, so an action other than 0 or 1 still
        // advances the index without showing anything.
        fragmentIndex++
        when (action) {
            0 -> {
                // A null value is stored as an empty string.
                resultValue = value?.toString() ?: ""
                // The fragment is the receiver, so its own fragmentManager is used; if that is
                // null, nothing is shown.
                requestCodeFragment.showFragment(fragmentIndex, fragments)
            }
            1 -> {
                // The value must be a UserBean; any other type makes this cast throw.
                setPassFragment.initUserBean(value as UserBean)
                setPassFragment.showFragment(fragmentIndex, fragments)
            }
        }
        ScreenUtils.hideKeyboard(this)
    }

    fun previousStep() {
        // Example: on the phone step the index goes from 0 to -1, so the activity finishes; on
        // step 2 it goes to 1 and the code fragment is shown.
        fragmentIndex--
        if (fragmentIndex < 0) {
            finish()
        } else
            this.showFragment(fragmentIndex, fragments)
        ScreenUtils.hideKeyboard(this)

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                previousStep()
            }
        }
        // Returns false for every key without calling super, after handling back here.
        return false
    }

    override fun initData() {
    }

    /**
     * 只显示[fragments]中第[index]个Fragment，隐藏其余的
     */
    private fun Any.showFragment(index: Int, fragments: List<RegistFragment>) {
        val owner = this
        // The receiver decides which manager is used; a receiver that is neither an activity nor a
        // fragment throws.
        val manager: FragmentManager? = when (owner) {
            is AppCompatActivity -> owner.supportFragmentManager
            is Fragment -> owner.fragmentManager
            else -> throw IllegalArgumentException("不支持该类型 " + owner.javaClass.simpleName)
        }
        manager?.let {
            val transaction = it.beginTransaction()
            // An index outside 0 until size hides every fragment and shows none.
            for (i in 0 until fragments.size) {
                if (i == index) {
                    transaction.show(fragments[index])
                } else {
                    transaction.hide(fragments[i])
                }
            }
            // Allowing state loss lets this run even after state is saved; the show and hide
            // changes may then be missing after a restore.
            transaction.commitAllowingStateLoss()
        }
    }

    companion object

}
