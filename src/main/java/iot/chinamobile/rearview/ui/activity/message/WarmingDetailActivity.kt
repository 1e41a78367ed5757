/*
 * Shows the detail of one image or video alert message, with a map centred on where it was
 * captured. The companion start() puts the message in the intent under "tag" and its kind under
 * "type". msgHolder reads both back lazily, so the keys on the two sides must match. initViews
 * runs bindMessage first, which fills the text views and thumbnail, converts the GPS position with
 * convertGPStoGD and pins it on aMap. It then wires the click handlers: play, preview, re-centre
 * and zoom.
 */
package iot.chinamobile.rearview.ui.activity.message

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.Multimedia
import iot.chinamobile.rearview.model.bean.RearVideo
import iot.chinamobile.rearview.model.bean.message.ImageMessage
import iot.chinamobile.rearview.model.bean.message.MessageBeanIml
import iot.chinamobile.rearview.model.bean.message.VideoMessage
import iot.chinamobile.rearview.ui.activity.MapActivity
import iot.chinamobile.rearview.ui.activity.PreViewActivity
import iot.chinamobile.rearview.ui.activity.VideoActivity
import java.util.Date
import unnamed.convertGPStoGD
import unnamed.DateUtils
import unnamed.ImageLoader
import unnamed.MessageCategories
import unnamed.createOtherVideo
import unnamed.createPhoto
import unnamed.goneView
import unnamed.safeText as setSafeText
import unnamed.showView

class WarmingDetailActivity : MapActivity() {
    /**
     * A "type" of exactly "IMAGE" selects ImageMessage. Any other value, including a missing
     * extra, reads "tag" as a VideoMessage.
     */
    private val msgHolder: MessageBeanIml by lazy {
        when (intent.getStringExtra("type")) {
            "IMAGE" -> intent.getParcelableExtra<ImageMessage>("tag")
            else -> intent.getParcelableExtra<VideoMessage>("tag")
        }

    }
    /**
     * Set only by bindMessage to the converted coordinates. It stays null when the message has no
     * imageMsg or videoMsg payload, and then the location button does nothing.
     */
    private var location: LatLng? = null

    override fun provideMapView(): MapView {
        return findViewById(R.id.mMapView)
    }
    override fun initViews() {
        super.initViews()

        // Must run before the handlers below can fire, because it fills location and hides or
        // shows playIv.
        bindMessage()

        // video play
        findViewById<ImageView>(R.id.playIv).setOnClickListener {
            // bindMessage hides playIv for image messages, so this cast runs when a video message
            // is shown.
            VideoActivity.startFromActivity(
                this@WarmingDetailActivity,
                arrayListOf((msgHolder as VideoMessage).createOtherVideo()) as ArrayList<RearVideo>,
                0, 3, 0
            )
        }

        findViewById<ImageView>(R.id.locationIv).setOnClickListener {
            if (location != null) {
                val aMap = this.aMap
                aMap.clear()
                // Uses the same 13.5 zoom and single pin as bindMessage, so tapping here restores
                // the first view after the user panned or zoomed.
                aMap.animateCamera(
                    com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(
                        location,
                        13.5f
                    )
                )
                aMap.addMarker(
                    com.amap.api.maps.model.MarkerOptions().icon(
                        com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.pin)
                    ).position(location)
                )
            }
        }
        // 图片点击预览
        findViewById<ImageView>(R.id.imageIv).setOnClickListener {
            // Only image messages with an imageMsg payload open the preview. A video thumbnail in
            // imageIv ignores taps.
            if (msgHolder is ImageMessage) {
                val imageMsg = msgHolder as ImageMessage
                if(imageMsg.imageMsg != null){
                    PreViewActivity.startFromActivity(
                        1, arrayListOf(imageMsg.createPhoto() as Multimedia),
                        0, this@WarmingDetailActivity, 0
                    )
                }
            }
        }

        findViewById<ImageView>(R.id.scaleAddIv).setOnClickListener {
            // Keeps the current camera target as the centre and adds one zoom level, e.g. 13.5
            // becomes 14.5.
            zoomTo(centerProvider(),zoomStepper(true))
        }

        findViewById<ImageView>(R.id.scaleReduceIv).setOnClickListener {
            // Same as above but one level out, e.g. 13.5 becomes 12.5.
            zoomTo(centerProvider(),zoomStepper(false))
        }
    }


    private fun bindMessage(){
        when (msgHolder) {
            is ImageMessage -> {
                findViewById<ImageView>(R.id.playIv).goneView()
                val msg = msgHolder as ImageMessage
                var loc: LatLng? = null
                msg.imageMsg?.apply{
                    findViewById<TextView>(R.id.dateTv).setSafeText(DateUtils.format(Date(uploadTime)))
                    findViewById<TextView>(R.id.addressTv).setSafeText(address)
                    ImageLoader.loadUrlWithPlaceholder(this@WarmingDetailActivity,
                        url?:"",
                        R.mipmap.blank_img, findViewById(R.id.imageIv))
                    // A missing gps falls back to 0.0 for each axis before conversion.
                    loc = LatLng(gps?.latitude ?: 0.0, gps?.longitude ?: 0.0)
                }
                msg.terminalUserPushInfo?.apply{
                    findViewById<TextView>(R.id.imeiTv).setSafeText(imei)
                    // Shows nickname, or modelName when nickname is null.
                    findViewById<TextView>(R.id.plateTv).setSafeText( nickname?:modelName)
                }
                location = loc?.convertGPStoGD(this)
            }
            is VideoMessage -> {
                findViewById<ImageView>(R.id.playIv).showView()
                val msg = msgHolder as VideoMessage
                var loc: LatLng? = null
                msg.videoMsg?.apply {
                    // plateTv first gets the address. It is overwritten below when
                    // terminalUserPushInfo is present.
                    findViewById<TextView>(R.id.plateTv).setSafeText(address)
                    findViewById<TextView>(R.id.dateTv).setSafeText(DateUtils.format(Date(uploadTime)))
                    findViewById<TextView>(R.id.addressTv).setSafeText(address)
                    ImageLoader.loadUrlWithPlaceholder(this@WarmingDetailActivity,
                        firstFrameUrl?:"",
                        R.mipmap.blank_video, findViewById(R.id.imageIv))
                    // Video payloads carry latitude and longitude directly rather than a gps
                    // object.
                    loc = LatLng(latitude, longitude)
                }
                msg.terminalUserPushInfo?.apply {
                    findViewById<TextView>(R.id.imeiTv).setSafeText(imei)
                    findViewById<TextView>(R.id.plateTv).setSafeText(nickname?:modelName)
                }
                location = loc?.convertGPStoGD(this)
            }
            else -> {
                // A message of neither kind is placed at the converted position of (0.0, 0.0).
                location = LatLng(0.0,0.0).convertGPStoGD(this)
            }
        }

        // Clears earlier overlays so only one pin is on the map after binding.
        aMap.apply {
            clear()
            animateCamera(
                com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(
                    location,
                    13.5f
                )
            )
            addMarker(
                com.amap.api.maps.model.MarkerOptions().icon(
                    com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.pin)
                ).position(location)
            )
        }
    }


    /**
     * Reads the camera's current target at click time, so zoom buttons keep whatever centre the
     * user panned to.
     */
    private val centerProvider:()->LatLng = {
        aMap?.cameraPosition?.target!!
    }

    /**
     * Returns the current camera zoom plus one when the argument is true, else minus one. The
     * result is computed fresh on each click.
     */
    private val  zoomStepper:(Boolean)->Float = {
        aMap?.cameraPosition?.zoom!! + if(it) 1f else -1f
    }

    /**
     * Animates to the given centre and zoom when aMap is present.
     */
    private fun zoomTo(lng:LatLng, f:Float){
        aMap?.run{ animateCamera(CameraUpdateFactory.newLatLngZoom(lng,f)) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_warming_detail
    }

    companion object {
        /**
         * The two category checks are independent. A messagType matching neither starts nothing,
         * and each branch casts msg to the concrete type it parcels.
         */
        fun start(activity: Activity, msg: MessageBeanIml) {
            if (MessageCategories.MediaCategories.isImage(msg.messagType)) {
                val imageMsg = msg as ImageMessage
                val intent = Intent(activity, WarmingDetailActivity::class.java)
                intent.putExtra("tag", imageMsg as Parcelable)
                intent.putExtra("type", "IMAGE")
                activity.startActivity(intent)
            }
            if (MessageCategories.MediaCategories.isVideo(msg.messagType)) {
                val videoMsg = msg as VideoMessage
                val intent = Intent(activity, WarmingDetailActivity::class.java)
                intent.putExtra("tag", videoMsg as Parcelable)
                intent.putExtra("type", "VIDEO")
                activity.startActivity(intent)
            }
        }
    }
}
