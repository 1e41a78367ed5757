/*
 * Tunes the camera parameters that the barcode scanner library passes in before it applies them.
 * Exposure compensation drops to its minimum, pictures are set to JPEG at quality 100, and the raw
 * "iso" key is set to ISO100. The full parameter string is logged before and after.
 */
package iot.chinamobile.rearview.ui.activity

import android.graphics.ImageFormat
import android.hardware.Camera

import unnamed.Logger
import com.journeyapps.barcodescanner.camera.CameraParametersCallback

object CameraParamsConfigurator : CameraParametersCallback {
    override fun changeCameraParameters(params: Camera.Parameters): Camera.Parameters {
        Logger.log(
            "CAMERA_YOUNG",
            params.flatten()
        )
        params.exposureCompensation = params.minExposureCompensation
        params.setPictureFormat(ImageFormat.JPEG)
        params.setJpegQuality(100)
        val supportedIsoValues = params.get("iso-values")
        val iso1 = params.get("iso")
        // Reading "iso" before and after the set logs whether the driver kept ISO100.
        Logger.log("CAMERA_YOUNG", "iso1 = $iso1")
        params.set("iso", "ISO100")
        val iso2 = params.get("iso")
        Logger.log("CAMERA_YOUNG", "iso2 = $iso2")
        Logger.log(
            "CAMERA_YOUNG",
            "supportedIsoValues = $supportedIsoValues"
        )
        Logger.log(
            "CAMERA_YOUNG",
            params.flatten()
        )
        params.flatten()
        return params
    }
}
