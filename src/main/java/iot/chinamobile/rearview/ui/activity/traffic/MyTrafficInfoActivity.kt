/*
 * Shows three traffic pages for one vehicle terminal: query, buy and order. Each page is a
 * fragment built from the "terminal" parcelable in the launching intent and placed in a ViewPager
 * that is kept in step with a tab bar. currentPage holds the selected index. onNewIntent writes
 * currentPage from the "page" extra, and onResume moves the pager to it. Asking for page 2 also
 * sets pendingOrderRefresh, which makes the order fragment reload on resume and the query fragment
 * reload when page 0 is next selected.
 */
package iot.chinamobile.rearview.ui.activity.traffic

import android.content.Intent
import android.support.v4.view.ViewPager
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.contact.presenter.MyTrafficSelectAppPresenter
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity
import iot.chinamobile.rearview.ui.fragment.RearJobBaseFragment
import iot.chinamobile.rearview.ui.fragment.TrafficBuyFragmentJob
import iot.chinamobile.rearview.ui.fragment.TrafficOrderFragmentJob
import iot.chinamobile.rearview.ui.fragment.TrafficQueryFragmentJob
import kotlinx.android.synthetic.main.activity_my_traffic_select_app.*
import unnamed.TabEntity
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import unnamed.getTerminalShowName
import unnamed.goneView as gone
import unnamed.loadBrandImg

class MyTrafficInfoActivity : RearviewBaseActivity() {

    /**
     * Starts this activity with a "page" extra of 2. If that intent reaches onNewIntent, the
     * activity switches to the order tab and flags a refresh.
     */
    companion object Launcher {
        fun launch(activity: RearviewBaseActivity){
            val intent = Intent(activity, MyTrafficInfoActivity::class.java)
            intent.putExtra("page", 2)
            activity.startActivity(intent)
        }
    }

    private val mTitles: Array<String> by lazy {
        arrayOf(getString(R.string.query), getString(R.string.buy), getString(R.string.order))
    }
    private val tabs = ArrayList<CustomTabEntity>()
    /**
     * Pager index to restore on resume: 0 query, 1 buy, 2 order. The same order is used by mTitles
     * and trafficFragments.
     */
    private var currentPage = 0
    /**
     * While this is true, every resume on page 2 reloads the order fragment. It is cleared only
     * when page 0 is selected and the query fragment has reloaded its traffic.
     */
    var pendingOrderRefresh = false

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing "page" extra gives 0, and a null intent makes the !! throw.
        currentPage = intent?.getIntExtra("page", 0)!!
        if (currentPage == 2) pendingOrderRefresh = true
    }

    override fun onResume() {
        super.onResume()
        // onResume runs after onNewIntent, so a page requested by a new intent is applied here.
        traffic_pager.currentItem = currentPage
        if (currentPage == 2 && pendingOrderRefresh) {
            (trafficFragments[2] as TrafficOrderFragmentJob).loadData()
        }
    }

    /**
     * Read on first access. If the extra is missing, the cast to a non-null type fails.
     */
    private val currentTerminal by lazy {
        intent.getParcelableExtra("terminal") as VehicleIntelligentTerminal
    }

    /**
     * The list order must match mTitles, because tab and pager positions are used interchangeably
     * and the casts at indices 0 and 2 depend on it.
     */
    private val trafficFragments: ArrayList<RearJobBaseFragment> by lazy {
        arrayListOf(
                TrafficQueryFragmentJob.newInstance(currentTerminal),
                TrafficBuyFragmentJob.newInstance(currentTerminal),
                TrafficOrderFragmentJob.newInstance(currentTerminal)
        )
    }
    private val trafficPresenter: MyTrafficSelectAppPresenter by lazy {
        MyTrafficSelectAppPresenter(supportFragmentManager)
    }

    override fun getLayoutId(): Int =
        R.layout.activity_my_traffic_select_app


    override fun initViews() {
        super.initViews()
        tv_brandName.text = currentTerminal.getTerminalShowName()

        currentTerminal.loadBrandImg(this, iv_brand)

        mTilte.setOnBackClick {
            finish()
        }

        // Builds one tab per title with both icon ids set to 0.
        for (i in 0 until mTitles.size) {
            tabs.add(TabEntity(mTitles[i], 0, 0))
        }
        mTap.setTabData(tabs)
        traffic_pager.adapter = trafficPresenter.createAdapter(trafficFragments)

        mTap.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                traffic_pager.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })


        traffic_pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Updates currentPage and the tab on every swipe, so a later onResume keeps the user
            // on the page they left.
            override fun onPageSelected(position: Int) {
                currentPage = position
                mTap.setCurrentTab(position)
                if (position == 0 && pendingOrderRefresh) {
                    (trafficFragments[0] as TrafficQueryFragmentJob).loadTraffic()
                    pendingOrderRefresh = false
                }
            }

        })
    }


    /**
     * Hides the loading view only if it is currently shown.
     */
    fun hideLoading(){
        if (mLoading.isShown)
            mLoading.gone()
    }


}
