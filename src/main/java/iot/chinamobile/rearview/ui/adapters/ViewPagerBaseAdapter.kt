/*
 * Pages through a list of fragments, returning each one by position and the list size as the page
 * count. Since destroyItem does nothing, a page that leaves the range keeps its fragment attached,
 * and the next instantiateItem for it finds that same instance.
 */
package iot.chinamobile.rearview.ui.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup
import iot.chinamobile.rearview.ui.fragment.RearJobBaseFragment

class ViewPagerBaseAdapter(private val fragmentJobs: ArrayList<RearJobBaseFragment>, fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

	override fun getItem(position: Int): Fragment {

		return fragmentJobs[position]

	}

	/**
	 * Returns the base result unchanged, which is the fragment the manager already holds or the
	 * newly added one.
	 */
	override fun instantiateItem(container: ViewGroup, position: Int): Any {
		val instantiateItem = super.instantiateItem(container, position)

		return instantiateItem
	}

	override fun getCount(): Int {
		return fragmentJobs.size
	}

	// 不调用 super，已创建的 fragment 不会被销毁
	override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

	}

}
