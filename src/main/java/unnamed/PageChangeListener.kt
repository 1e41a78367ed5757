package unnamed

import android.support.v4.view.ViewPager
import com.flyco.tablayout.CommonTabLayout

/**
 * Selects the tab of the page the pager moved to.
 */
class PageChangeListener(private val tabLayout: CommonTabLayout) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        tabLayout.currentTab = position
    }
}
