package iot.chinamobile.rearview.model.bean

/**
 * 修改用户信息
 */
data class ModifyUserRequest(
    //住址
    var address: String? = null,
    //生日
    var birthday: Int? = null,
    //驾驶证号
    var drivingLicense: String? = null,
    //性别:Male-男,Female-女,
    var gender: String? = null,
    //身份证号
    var idCard: String? = null,
    //证件类型
    var idType: String? = null,
    //婚姻状况
    var marriage: String? = null,
    //昵称
    var nickName: String? = null,
    //头像ID
    var userHeadImageSN: String? = null
): BaseRequest()
