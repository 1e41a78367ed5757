package unnamed

import android.support.v4.view.ViewPager
import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * Shows the pager page of the tab the user picked.
 */
class TabSelectListener(private val viewPager: ViewPager) : OnTabSelectListener {
    override fun onTabSelect(position: Int) {
        viewPager.currentItem = position
    }

    override fun onTabReselect(position: Int) {
    }
}
