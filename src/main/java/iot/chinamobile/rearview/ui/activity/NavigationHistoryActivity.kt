/*
 * Lets the user pick a navigation destination from saved search history, from suggestions for
 * typed text, or from preset home and work locations. A chosen Location goes back to the caller as
 * the "location" extra with RESULT_OK, and the screen closes. If the search button is pressed
 * instead, the raw text goes back as "name". Typing starts an asynchronous Inputtips query whose
 * answer arrives in onGetInputtips, fills tipAdapter and swaps the tip list in for the history
 * area; clearing the text swaps back. Home and work presets live in fields that refreshAddresses
 * copies into the views, both at start and after KeyLocationActivity returns.
 */
package iot.chinamobile.rearview.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineBaseActivity
import iot.chinamobile.rearview.model.bean.Location
import iot.chinamobile.rearview.ui.adapters.LocationSearchAdatper
import kotlinx.android.synthetic.main.activity_navigation_history.*
import kotlinx.coroutines.launch
import unnamed.LocationHelper
import unnamed.Logger
import unnamed.UserHelper
import unnamed.textOrEmpty
import unnamed.goneView
import unnamed.onAfterTextChanged
import unnamed.showView

//历史搜索界面
class NavigationHistoryActivity : CoroutineBaseActivity(), Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener {
    /**
     * Backs rv_history; tapping an entry returns it straight away, without storing it again.
     */
    lateinit var adapter: LocationSearchAdatper
    /**
     * Backs rv_same with suggestions; a tapped suggestion first goes to insertOrReplaceLocation,
     * and selectCallback returns it only when that succeeds.
     */
    lateinit var tipAdapter: LocationSearchAdatper
    var homeLocation: Location? = null
    var workLocation: Location? = null
    /**
     * Both preset editors launch with this same code, so onActivityResult tells them apart by the
     * returned Location's type.
     */
    val requestCode = 101

    /**
     * Keeps only entries of type Location.NOMAL, so home or work entries that come back from the
     * history query never appear in the list.
     */
    val historyCallback = { data: ArrayList<Location> ->
        adapter.setLocations(data.filterTo(ArrayList<Location>()) { it.type == Location.NOMAL })
    }

    val selectCallback = { data: Location ->
        setResult(Activity.RESULT_OK, Intent().putExtra("location", data))
        finish()
    }

    val clearCallback = {
        adapter.clearLocations()
    }

    val errorCallback = { msg: String ->
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
    private val noop = {}


    override fun initViews() {
        super.initViews()
        mTitle.setOnBackListener { finish() }
        adapter = LocationSearchAdatper(this) { data ->
            setResult(Activity.RESULT_OK, Intent().putExtra("location", data))
            finish()
        }
        tipAdapter = LocationSearchAdatper(this) {
            launch {
                LocationHelper.getInstance()
                        .insertOrReplaceLocation(it, onSuccess = selectCallback, onError = errorCallback)
            }
        }
        rv_history.layoutManager = LinearLayoutManager(this)
        rv_history.adapter = adapter
        rv_same.layoutManager = LinearLayoutManager(this)
        rv_same.adapter = tipAdapter
        initClick()
        // Text that is not blank after trimming starts a suggestion request. Text such as "  "
        // trims to empty and switches back to the history view instead.
        et_search.onAfterTextChanged {
            val newText = it?.toString()?.trim()
            if (!newText.isNullOrEmpty()) {
                if (newText!!.isNotEmpty()) {
                    iv_clear.visibility = View.VISIBLE
                } else {
                    iv_clear.visibility = View.GONE
                }
                // If currentLocation is null, country is null too; cityLimit false keeps the
                // results from being restricted to that value.
                val country = LocationHelper.getInstance().currentLocation?.country
                val query = InputtipsQuery(newText, country)
                query.cityLimit = false
                val inputTips = Inputtips(this, query)
                inputTips.setInputtipsListener(this)
                inputTips.requestInputtipsAsyn()
            }
            if (newText.isNullOrEmpty()) {
                showHistory()
            }
        }
        // With zero history entries the clear button stops taking clicks and stays shown as
        // pressed.
        adapter.setSizeChangeListener {
            if (it <= 0) {
                ib_clear_history.isClickable = false
                ib_clear_history.isPressed = true
            } else {
                ib_clear_history.isClickable = true
                ib_clear_history.isPressed = false
            }
        }
        initHistory()
    }


    private fun initClick() {
        ib_clear_history.setOnClickListener {
            launch {
                LocationHelper.getInstance().clearSearchHistory(clearCallback, errorCallback)
            }
        }
        // Returns the raw typed text under "name" instead of a Location, but only when the field
        // is not empty.
        iv_search.setOnClickListener {
            if (et_search.length() > 0) {
                setResult(Activity.RESULT_OK, Intent().putExtra("name", et_search.textOrEmpty))
                finish()
            }
        }
        iv_clear.setOnClickListener {
            (et_search).setText("")
        }
        ic_edit_home.setOnClickListener {
            KeyLocationActivity.start(this, 0, requestCode) //设置预设的住址
        }
        ic_edit_work.setOnClickListener {
            KeyLocationActivity.start(this, 1, requestCode)
        }
        // Uses the preset loaded in initHistory or returned by KeyLocationActivity; without one,
        // only a toast is shown.
        root_home.setOnClickListener {
            if (homeLocation == null) {
                Toast.makeText(this, getString(R.string.no_location), Toast.LENGTH_SHORT).show()
            } else {
                selectCallback(homeLocation!!)
            }
        }
        root_work.setOnClickListener {
            if (workLocation == null) {
                Toast.makeText(this, getString(R.string.no_location), Toast.LENGTH_SHORT).show()
            } else {
                selectCallback(workLocation!!)
            }
        }
    }

    private fun initHistory() {
        // History loads asynchronously through historyCallback, while the presets below are read
        // directly and shown at once.
        launch {
            LocationHelper.getInstance().getAllSearchHistory(historyCallback, errorCallback)
        }
        homeLocation = LocationHelper.getInstance().getHomeLocation()
        workLocation = LocationHelper.getInstance().getWorkLocation()
        // Placeholders are set first, so refreshAddresses overwrites only the rows whose preset
        // exists.
        tv_home.text = getString(R.string.no_set_address)
        tv_work.text = getString(R.string.no_set_address)
        tv_home_.text = getString(R.string.goHome)
        tv_work_.text = getString(R.string.Company)
        refreshAddresses()
    }

    private fun refreshAddresses() {
        homeLocation?.apply {
            tv_home_.text = address
            tv_home.text = detail
        }
        workLocation?.apply {
            tv_work_.text = address
            tv_work.text = detail
        }
    }

    /**
     * rv_same and root swap visibility; showing tips hides the history and preset area, and
     * showHistory reverses it.
     */
    fun showTipList() {
        rv_same.showView()
        root.goneView()
    }

    fun showHistory() {
        rv_same.goneView()
        root.showView()
    }

    override fun onPoiItemSearched(item: PoiItem?, rcode: Int) {

    }

    override fun onPoiSearched(result: PoiResult?, rcode: Int) {

    }

    override fun onGetInputtips(list: MutableList<Tip>?, rCode: Int) {
        val id =UserHelper.getMobile()
        // Rechecks the field because the answer arrives later; if the text was cleared in the
        // meantime, the tips are dropped and history stays visible.
        if (list != null && et_search.text.toString().trim().isNotEmpty()) {
            val data = ArrayList<Location>()
            for (tip in list) {
                val stringBuffer = StringBuffer();
                val name = tip.getName();
                val address = tip.getDistrict() + tip.getAddress();
                val poiID = tip.getAdcode();
                // Tips without a point are skipped. Every kept tip gets the district joined to the
                // address, its adcode as adscode, the user's mobile as CreateId and an empty
                // detail.
                if (tip.getPoint() == null) continue
                val longitude = tip.getPoint().getLongitude();
                val latitude = tip.getPoint().getLatitude();
                val currentTimeMillis = System.currentTimeMillis()
                data.add(Location(name = name, address = address, longitude = longitude, latitude = latitude,
                        detail = "", time = currentTimeMillis, type = Location.NOMAL, adscode = poiID,CreateId = id))
                Logger.log(logTag,list.toString())
            }
            tipAdapter.setLocations(data)
            showTipList()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the preset editor that carry data count here. A WORK or HOME type
        // picks which field is replaced; any other type changes neither, but the views still
        // refresh.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode&&data!=null) {
            val result  =data.getParcelableExtra<Location>("location")
            if(result.type ==Location.WORK){
                workLocation =result
            }else if(result.type == Location.HOME){
                homeLocation =result
            }
            refreshAddresses()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_navigation_history
}
