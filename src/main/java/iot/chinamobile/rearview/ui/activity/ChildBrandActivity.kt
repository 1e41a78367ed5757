/*
 * Lists the vehicle models of one brand and returns the one the user taps. The brand comes in the
 * "brand" extra. VehicleModelPresenter loads the models by the brand's UUID and hands them to
 * showVehicleModels, which fills the adapter. A tap sets RESULT_OK with the model under "model"
 * and finishes.
 */
package iot.chinamobile.rearview.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineMvpActivity
import iot.chinamobile.rearview.model.bean.GetVehicleModelsResponse
import iot.chinamobile.rearview.model.bean.VehicleBrand
import iot.chinamobile.rearview.model.bean.VehicleModelBean
import iot.chinamobile.rearview.ui.adapters.ChildBrandAdapter
import kotlinx.android.synthetic.main.activity_child_brand.*
import unnamed.CoroutinePresenter
import unnamed.VehicleModelPresenter
import unnamed.VehicleModelsView

class ChildBrandActivity : CoroutineMvpActivity<VehicleModelsView, VehicleModelPresenter>(), VehicleModelsView {

    override fun createPresenter(): VehicleModelPresenter {
        return newPresenter()
    }

    fun newPresenter() = VehicleModelPresenter()

    override fun getLayoutId(): Int {
        return R.layout.activity_child_brand
    }

    lateinit var currentBrand: VehicleBrand

    /**
     * Lazy because onModelSelected is declared further down: an eager initializer would run before
     * that lambda is assigned and capture null.
     */
    val adapter: ChildBrandAdapter by lazy { ChildBrandAdapter(this, onModelSelected) }

    companion object {
        fun start(activity: Activity, vehicleBrand: VehicleBrand, resultCode: Int) {
            val intent = Intent(activity, ChildBrandActivity::class.java).apply {
                putExtra("brand", vehicleBrand)
            }
            activity.startActivityForResult(intent, resultCode)
        }
    }

    override fun initViews() {
        super.initViews()
        // Throws if the extra is missing or not a VehicleBrand. brandNameCN and brandUUID below
        // must also be non-null.
        currentBrand = intent.getParcelableExtra<Parcelable>("brand") as VehicleBrand
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = adapter

        mTitle.setOnBackListener(onBackClick)
        mTitle.setTitleText(currentBrand.brandNameCN!!)
    }

    /**
     * Relies on initViews having assigned currentBrand first; otherwise the lateinit access
     * throws.
     */
    override fun initView() {
        (presenter as VehicleModelPresenter).loadVehicleModels(currentBrand.brandUUID!!)
    }

    override fun showVehicleModels(modelResponse: GetVehicleModelsResponse) {
        adapter.updateBrandList(modelResponse.vehicleModelBeans as ArrayList<VehicleModelBean>)
    }

    /**
     * 选择车型列表
     */
    val onModelSelected: (VehicleModelBean) -> Unit = {
        setResult(Activity.RESULT_OK, Intent().apply {
            // Only the model is returned here, with no brand extra.
            putExtra("model", it)
        })
        finish()
    }

    private val onBackClick: () -> Unit = {
        finish()
    }
}
