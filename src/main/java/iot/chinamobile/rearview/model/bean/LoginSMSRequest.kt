package iot.chinamobile.rearview.model.bean

import iot.chinamobile.rearview.RearviewApplication
import unnamed.AppUtils
import unnamed.DeviceUtils
import unnamed.IpResolver

/**
 * 登陆/注册接口
 */
data class LoginSMSRequest(
    //软件版本号
    val appVersion: String = AppUtils.getVersionName(RearviewApplication.context),
    //设备号
    val deviceId: String? = DeviceUtils.getDeviceId(),
    //IMEI
    val imei: String = DeviceUtils.getDeviceId(),
    //设备操作系统版本号
    val osVersion: String = DeviceUtils.getOsVersion(),
    //手机型号
    val model: String = DeviceUtils.getModel(),
    //ip地址
    val ipAddress: String? = IpResolver.getIpAddress(RearviewApplication.context) ?: "",
    //手机号
    val phoneNumber: String,
    //设备类型
    val smartphoneType: String = "ANDROID",
    //验证码
    val verificationCode: String
) : BaseRequest()
