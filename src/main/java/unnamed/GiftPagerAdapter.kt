/*
 * Supplies pager pages from a prepared list, one Fragment per entry, through
 * FragmentStatePagerAdapter.
 */
package unnamed

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v7.app.AppCompatActivity

class GiftPagerAdapter(private val appCompatActivity: AppCompatActivity, private val list: ArrayList<*>, fm: FragmentManager) : FragmentStatePagerAdapter(
        fm) {

    override fun getItem(position: Int): Fragment {
        // Each entry must already be a Fragment; any other type throws ClassCastException here.
        return list[position] as Fragment
    }

    override fun getCount(): Int {
        return list.size
    }
}
