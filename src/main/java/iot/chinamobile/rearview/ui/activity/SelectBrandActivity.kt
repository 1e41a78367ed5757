/*
 * Lists vehicle brands for the user to pick. initView asks the BrandListPresenter to load them,
 * and onVehicleBrands fills the adapter and the letter side bar. Tapping a brand stores it and
 * opens ChildBrandActivity with request code 1001. When that screen returns RESULT_OK, the stored
 * brand and the returned "model" parcelable go back to the caller as the "brand" and "model"
 * extras, and this screen closes.
 */
package iot.chinamobile.rearview.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import iot.chinamobile.model.widget.BaseTitle
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineMvpActivity
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.VehicleBrand
import iot.chinamobile.rearview.model.bean.VehicleModelBean
import iot.chinamobile.rearview.ui.adapters.SelectCarAdapter
import iot.chinamobile.rearview.widget.SideBar

import java.util.ArrayList

import unnamed.BrandListPresenter
import unnamed.CoroutinePresenter
import unnamed.showError
import unnamed.GlideHelper
import unnamed.VehicleBrandView

class SelectBrandActivity : CoroutineMvpActivity<VehicleBrandView, BrandListPresenter>(), VehicleBrandView {


    companion object {}

    override fun createPresenter(): BrandListPresenter {
        return newPresenter()
    }

    fun setSelectedBrand(brand: VehicleBrand) {
        selectedBrand = brand
    }

    /**
     * Set on each brand tap and read in onActivityResult to build the result.
     */
    private var selectedBrand: VehicleBrand? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_select_car
    }

    override fun initView() {
        (presenter as BrandListPresenter).loadBrands()
    }

    fun newPresenter(): BrandListPresenter {
        return BrandListPresenter()
    }


    /**
     * Lazily created; the click listener it receives is what records the selected brand and starts
     * the child screen.
     */
    val adapter: SelectCarAdapter by lazy {
        SelectCarAdapter(this, GlideHelper.with(this), createItemClickListener())
    }

    fun createItemClickListener(): (VehicleBrand) -> Unit {
        return { item ->
            setSelectedBrand(item)
            // Request code 1001 is the one matched in onActivityResult.
            ChildBrandActivity.start(this, item, 1001)
        }
    }

    override fun setupViews() {
        super.setupViews()
        findViewById<BaseTitle>(R.id.mTitle).setOnBackClick { finish() }

        findViewById<RecyclerView>(R.id.rc_brand_list).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_brand_list).adapter = adapter
        findViewById<SideBar>(R.id.sidebar).setOnTouchingLetterChangedListener(object :
            SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String) {
                // The touched letter's first character is turned into its char code to find the
                // adapter's section position. -1 is taken as no matching section, and the list is
                // not scrolled.
                val position = adapter.getPositionForSection(s.get(0).toInt())
                if (position != -1) {
                    findViewById<RecyclerView>(R.id.rc_brand_list).scrollToPosition(position)
                }
            }
        })
    }

    override fun onVehicleBrands(datas: Pair<List<VehicleBrand>, ArrayList<String>>) {
        // The first list replaces the adapter's brands and the second supplies the side bar's
        // letters; the whole list is then redrawn.
        adapter.brandList = datas.first as MutableList<VehicleBrand>
        adapter.notifyDataSetChanged()
        findViewById<SideBar>(R.id.sidebar).updateCharacters(datas.second)
    }

    override fun showError(result: ErrorResult) {
        super.showError(result)
        result?.let { it.showError(this) }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and non-OK child results leave this screen open.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            val intent = Intent()
            // The brand stored by the last tap is the one returned, so the result reflects the
            // most recent selection.
            intent.putExtra("brand", selectedBrand)
            intent.putExtra("model", data?.getParcelableExtra<VehicleModelBean>("model"))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
