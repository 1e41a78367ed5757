/*
 * Lets the user type a place name, asks AMap Inputtips for matching places in the current city,
 * and returns the chosen place to the caller as an activity result. Each text change in et_search
 * starts an asynchronous Inputtips request. Its callback, onGetInputtips, turns tips that have
 * coordinates into Location beans for tipAdapter. Tapping an item passes that Location to
 * LocationHelper.insertOrReplaceLocation inside a coroutine. On success the Location goes into the
 * result intent and the activity finishes. Callers open it through start, and the launchType they
 * pass is stamped on every Location built.
 */
package iot.chinamobile.rearview.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineBaseActivity
import iot.chinamobile.rearview.model.bean.Location
import iot.chinamobile.rearview.ui.adapters.LocationSearchAdatper
import kotlinx.android.synthetic.main.activity_key_location.*
import kotlinx.coroutines.launch
import unnamed.LocationHelper
import unnamed.Logger
import unnamed.UserHelper
import unnamed.goneView
import unnamed.onAfterTextChanged
import unnamed.showView

class KeyLocationActivity : CoroutineBaseActivity(), Inputtips.InputtipsListener {


    /**
     * Assigned in initViews; tip requests start only from the text listener set up there, so
     * onGetInputtips never sees it unassigned.
     */
    lateinit var tipAdapter: LocationSearchAdatper


    /**
     * Read from the "launchtype" extra, defaulting to 0 when absent, and copied into locationType
     * of each built Location.
     */
    private var launchType = 0

    override fun initViews() {
        super.initViews()
        mTitle.setOnBackClickListener {
            finish()
        }
        launchType = intent.getIntExtra("launchtype", 0)
        // The result of insertOrReplaceLocation arrives through onLocationSelected on success or
        // onSearchError on failure, not as a return value.
        tipAdapter = LocationSearchAdatper(context = this) {
            launch {
                LocationHelper.getInstance().insertOrReplaceLocation(it, onLocationSelected, onSearchError)
            }
        }
        rv_same.layoutManager = LinearLayoutManager(this)
        rv_same.adapter = tipAdapter
        // If the text listener fires for this change, the empty text hides iv_clear and sends no
        // query.
        iv_clear.setOnClickListener {
            et_search.setText("")
        }
        et_search.onAfterTextChanged(){

            // Null or empty text returns early, so no tip request is made for an empty keyword.
            if (it.isNullOrEmpty()) {
                iv_clear.goneView()
                return@onAfterTextChanged
            }

            //判断是否为空
            if (it.length > 0) {
                iv_clear.showView()
            } else {
                iv_clear.goneView()
            }
            // When currentLocation is null, the query is built with a null city.
            val currentLocation = LocationHelper.getInstance().currentLocation

            val inputQuery = InputtipsQuery(it.toString(), currentLocation?.city)
            // Restricts the returned tips to the city given above.
            inputQuery.cityLimit = true
            // A new Inputtips object is made per change, and each answers separately through
            // onGetInputtips, so every delivered response passes its own list to setLocations.
            val inputTip = Inputtips(this, inputQuery)
            inputTip.setInputtipsListener(this)
            inputTip.requestInputtipsAsyn()
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_key_location
    }


    /**
     * Only the tips list is checked; a null list leaves the adapter as it was.
     */
    override fun onGetInputtips(tips: MutableList<Tip>?, resultCode: Int) {
        val userMobile = UserHelper.getMobile()

        if (tips != null) {
            val list = arrayListOf<Location>()
            // Tips without a point are skipped because every Location needs a longitude and a
            // latitude.
            for (p in tips.filter { it.point != null }) {
                val name = p.name
                // The two parts are joined with no separator, for example "X District" and "1
                // Road" give "X District1 Road".
                val address = p.district + p.address
                list.add(Location(
                        locationName = name,
                        locationAddress = address,
                        locationLongtitude = p.point.longitude,
                        locationLat = p.point.latitude,
                        locationTime = System.currentTimeMillis(),
                        locationType = launchType,
                        mobile = "",
                        cityCode = p.adcode,
                        userMobile = userMobile,
                        isWeb = 1))
                Logger.log("RearviewMirror", tips.toString())
            }
            tipAdapter.setLocations(list)
        }

    }


    /**
     * Returns RESULT_OK with the Location under "location", which the caller reads in
     * onActivityResult for its request code.
     */
    val onLocationSelected: (Location) -> Unit = {
        setResult(Activity.RESULT_OK, Intent().putExtra("location", it))
        finish()
    }
    /**
     * Shows the error text as a short toast when a context can be resolved from this activity.
     */
    val onSearchError: (ex: String) -> Unit = {
        val host: Any = this
        val context: Context? = when (host) {
            is AppCompatActivity -> host
            is Fragment -> host.context
            else -> throw IllegalArgumentException("\u4e0d\u652f\u6301\u8be5\u7c7b\u578b " + host.javaClass.simpleName)
        }
        if (context != null) {
            Toast.makeText(context, it.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * The result comes back to the given activity's onActivityResult with this requestCode.
         */
        fun start(activity: Activity, launchType: Int, requestCode: Int) {
            with(Intent(activity, KeyLocationActivity::class.java)) {
                putExtra("launchtype", launchType)
                activity.startActivityForResult(this, requestCode)

            }
        }

    }
}
