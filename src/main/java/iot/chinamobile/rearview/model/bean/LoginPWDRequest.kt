package iot.chinamobile.rearview.model.bean

import iot.chinamobile.rearview.RearviewApplication
import unnamed.AppUtils
import unnamed.DeviceInfo
import unnamed.IpResolver

/**
 * Defaults are evaluated at each construction. deviceId and imei both take DeviceInfo.deviceId,
 * and ipAddress becomes "" when no address resolves.
 */
data class LoginPWDRequest(
        val appVersion: String = AppUtils.getVersionName(RearviewApplication.context),
        val deviceId: String = DeviceInfo.deviceId,
        val imei: String = DeviceInfo.deviceId,
        val osVersion: String = DeviceInfo.osVersion,
        val model: String = DeviceInfo.model,
        val ipAddress: String = IpResolver.getIpAddress(RearviewApplication.context) ?: "",
        val password: String,
        val phoneNumber: String,
        val smartphoneType: String = "ANDROID"
) : BaseRequest()
