/*
 * Supplies a fragment pager adapter that pages through a given list of fragments, using the
 * fragment manager passed to the presenter. The adapter is an inner class so it can reach that
 * manager.
 */
package iot.chinamobile.rearview.contact.presenter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup
import iot.chinamobile.rearview.ui.fragment.RearJobBaseFragment
import java.util.ArrayList

class MyTrafficSelectAppPresenter(val fragmentManager : FragmentManager) {

    fun createAdapter(fragmentJobs : ArrayList<RearJobBaseFragment>) : TrafficAdapter
    {
        return TrafficAdapter(fragmentJobs)
    }

    /**
     * Pages map one-to-one to list indices, and the list is held by reference, not copied.
     */
    inner class TrafficAdapter(private val fragmentJobs : ArrayList<RearJobBaseFragment>) :
        FragmentPagerAdapter(fragmentManager) {

        override fun getItem(position: Int): Fragment
        {
            return fragmentJobs[position]
        }

        override fun getCount(): Int {
            return fragmentJobs.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return super.instantiateItem(container, position)
        }

        /**
         * No super call is made here, so fragments stay attached to the manager when their page
         * leaves the window.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Pages are kept, nothing is destroyed here
        }
    }
}
