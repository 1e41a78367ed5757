/*
 * Pages through a fixed list of fragments: getItem returns the fragment at each position, and the
 * page count is the list size.
 */
package iot.chinamobile.rearview.ui.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import iot.chinamobile.rearview.ui.fragment.RearJobBaseFragment

class VideoPagerAdapter(private val manager: FragmentManager,
						private val list: List<RearJobBaseFragment>) : FragmentPagerAdapter(manager) {

	override fun getItem(position: Int): Fragment {
		return list[position]
	}

	override fun getCount(): Int {
		return list.size
	}

}
