package iot.chinamobile.rearview.model.bean

import iot.chinamobile.rearview.RearviewApplication
import unnamed.AppUtils
import unnamed.DeviceUtils
import unnamed.IpResolver

/**
 * Defaults are evaluated at each construction. deviceId and imei both take DeviceUtils.getDeviceId(),
 * and ipAddress becomes "" when no address resolves.
 */
data class LoginPWDRequest(
        val appVersion: String = AppUtils.getVersionName(RearviewApplication.context),
        val deviceId: String = DeviceUtils.getDeviceId(),
        val imei: String = DeviceUtils.getDeviceId(),
        val osVersion: String = DeviceUtils.getOsVersion(),
        val model: String = DeviceUtils.getModel(),
        val ipAddress: String = IpResolver.getIpAddress(RearviewApplication.context) ?: "",
        val password: String,
        val phoneNumber: String,
        val smartphoneType: String = "ANDROID"
) : BaseRequest()
